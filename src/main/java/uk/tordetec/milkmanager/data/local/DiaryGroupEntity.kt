/*
 * Room row of the diaries table, keyed by id. farmerCount is 0 unless it is given.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "diaries")
data class DiaryGroupEntity(
    @PrimaryKey val id: String,
    val name: String,
    val code: String,
    val role: String,
    val status: String,
    val ownerUserId: String?,
    val address: String?,
    val locationLabel: String?,
    val farmerCount: Int = 0
)
