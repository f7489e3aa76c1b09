/*
 * Defines the Room row for the milk_records table, where each row is one milk collection entry. It
 * holds the farmer, date, session, fat and SNF readings, quantity, rate and amount, plus sync
 * fields. Indexes on diary, farmer, date, pending flag and temporary client id let queries filter
 * by those columns without full scans.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "milk_records",
    indices = [
        Index(value = ["diaryId"]),
        Index(value = ["farmerId"]),
        Index(value = ["date"]),
        Index(value = ["is_pending_sync"]),
        Index(value = ["client_temp_id"])
    ]
)
/**
 * Some properties map to columns with other names, such as recordDate to date and createdAt to
 * collectedAt, so SQL queries must use the column names.
 */
data class MilkRecordEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "diaryId") val diaryId: String,
    @ColumnInfo(name = "farmerId") val farmerId: String,
    @ColumnInfo(name = "farmer_name") val farmerName: String,
    @ColumnInfo(name = "farmer_phone") val farmerPhone: String?,
    @ColumnInfo(name = "date") val recordDate: String,
    val session: String,
    @ColumnInfo(name = "milk_type") val milkType: String,
    val fat: Double,
    val snf: Double,
    @ColumnInfo(name = "quantity_kg") val quantityKg: Double,
    @ColumnInfo(name = "rate_per_kg") val ratePerKg: Double,
    val amount: Double,
    val status: String,
    @ColumnInfo(name = "is_pending_sync") val isPendingSync: Boolean = false,
    @ColumnInfo(name = "client_temp_id") val clientTempId: String? = null,
    @ColumnInfo(name = "collectedAt") val createdAt: Long = System.currentTimeMillis(),
    val isSynced: Boolean = false,
    val serverId: String? = null,
    val readAt: String? = null,
    val time: String? = null
)
