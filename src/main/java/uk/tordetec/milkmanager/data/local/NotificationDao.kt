/*
 * Gives Room access to the notifications table: live streams of the newest-first list and the
 * unread count, a batch upsert, and updates that mark rows read by setting read_at.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    @Query("SELECT * FROM notifications ORDER BY created_at DESC")
    fun getNotificationsFlow(): Flow<List<NotificationEntity>>

    /**
     * A row counts as unread only while read_at is NULL, so both mark methods lower this count and
     * Room emits the new value.
     */
    @Query("SELECT COUNT(*) FROM notifications WHERE read_at IS NULL")
    fun getUnreadCountFlow(): Flow<Int>

    /**
     * REPLACE overwrites any row with the same id, so read_at takes whatever value the incoming
     * entity carries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotifications(notifications: List<NotificationEntity>)

    @Query("UPDATE notifications SET read_at = :readAt WHERE id = :id")
    suspend fun markAsRead(id: String, readAt: String)

    /**
     * Matches only rows still unread, so timestamps already stored on read rows are kept.
     */
    @Query("UPDATE notifications SET read_at = :readAt WHERE read_at IS NULL")
    suspend fun markAllAsRead(readAt: String)
}
