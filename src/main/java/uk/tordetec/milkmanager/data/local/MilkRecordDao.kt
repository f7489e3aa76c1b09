/*
 * Room queries on milk_records, each limited to one diary. Both Flow queries put dated rows first
 * and newest first, with readAt, time and collectedAt breaking ties in that order. The one-shot
 * list sorts by collectedAt only. Inserts replace any row with the same id, and the clear removes
 * only rows flagged as synced.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MilkRecordDao {
    /**
     * The CASE gives a row with an empty date 0 and any other row 1, so undated rows go after
     * every dated one. Two rows with the same date are then ordered by readAt.
     */
    @Query(
        """
        SELECT * FROM milk_records 
        WHERE diaryId = :diaryId 
        ORDER BY 
            (CASE WHEN date = '' THEN 0 ELSE 1 END) DESC, 
            date DESC, 
            readAt DESC, 
            time DESC, 
            collectedAt DESC
        """
    )
    fun getRecordsFlow(diaryId: String): Flow<List<MilkRecordEntity>>

    @Query(
        """
        SELECT * FROM milk_records 
        WHERE diaryId = :diaryId AND farmerId = :farmerId 
        ORDER BY 
            (CASE WHEN date = '' THEN 0 ELSE 1 END) DESC, 
            date DESC, 
            readAt DESC, 
            time DESC, 
            collectedAt DESC
        """
    )
    fun getFarmerRecordsFlow(diaryId: String, farmerId: String): Flow<List<MilkRecordEntity>>

    @Query("SELECT * FROM milk_records WHERE diaryId = :diaryId ORDER BY collectedAt DESC")
    suspend fun getRecords(diaryId: String): List<MilkRecordEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecords(records: List<MilkRecordEntity>)

    /**
     * Deleting an id that is not stored changes nothing.
     */
    @Query("DELETE FROM milk_records WHERE id = :id")
    suspend fun deleteRecord(id: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(record: MilkRecordEntity)

    /**
     * Rows with isSynced = 0 stay in the table, so records not yet marked as synced survive this
     * clear.
     */
    @Query("DELETE FROM milk_records WHERE diaryId = :diaryId AND isSynced = 1")
    suspend fun clearSyncedRecords(diaryId: String)
}
