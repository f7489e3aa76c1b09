/*
 * Room row for one notification, where a null read_at means unread and the string created_at
 * decides the newest-first order.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "diary_id") val diaryId: String?,
    val type: String,
    val title: String,
    val body: String,
    @ColumnInfo(name = "read_at") val readAt: String?,
    @ColumnInfo(name = "created_at") val createdAt: String
)
