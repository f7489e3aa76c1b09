/*
 * Gives Room access to the pending_sync queue. Items are upserted by client temporary id, read
 * oldest first for one diary or for all, counted as a live flow, and deleted one at a time.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingSyncDao {
    /**
     * REPLACE means inserting an existing client_temp_id overwrites the queued item rather than
     * adding a second one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPendingItem(item: PendingSyncEntity)

    @Query("SELECT * FROM pending_sync WHERE diary_id = :diaryId ORDER BY created_at ASC")
    suspend fun getPendingItems(diaryId: String): List<PendingSyncEntity>

    @Query("SELECT * FROM pending_sync ORDER BY created_at ASC")
    suspend fun getAllPendingItems(): List<PendingSyncEntity>

    @Query("SELECT COUNT(*) FROM pending_sync")
    fun getPendingCountFlow(): Flow<Int>

    /**
     * client_temp_id is the primary key, so this deletes at most one row and does nothing for an
     * unknown id.
     */
    @Query("DELETE FROM pending_sync WHERE client_temp_id = :clientTempId")
    suspend fun deletePendingItem(clientTempId: String)
}
