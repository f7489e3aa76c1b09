/*
 * Room row of the farmers table, keyed by id and tied to a diary through diaryId.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "farmers")
data class FarmerEntity(
    @PrimaryKey val id: String,
    val diaryId: String,
    val name: String,
    val phone: String,
    val email: String?,
    val isUnregistered: Boolean
)
