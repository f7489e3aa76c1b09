/*
 * Room row for a milk entry queued for upload, keyed by a temporary client id and indexed by diary
 * for the per-diary query.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "pending_sync",
    indices = [
        Index(value = ["diary_id"])
    ]
)
data class PendingSyncEntity(
    @PrimaryKey
    @ColumnInfo(name = "client_temp_id") val clientTempId: String,
    @ColumnInfo(name = "diary_id") val diaryId: String,
    @ColumnInfo(name = "farmer_id") val farmerId: String?,
    @ColumnInfo(name = "record_date") val recordDate: String,
    val session: String,
    @ColumnInfo(name = "milk_type") val milkType: String,
    val fat: Double,
    val snf: Double,
    @ColumnInfo(name = "quantity_kg") val quantityKg: Double,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
