/*
 * Room queries on the farmers table, always limited to one diary and sorted by name, either as a
 * Flow that re-emits on change or as a one-shot list.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FarmerDao {
    @Query("SELECT * FROM farmers WHERE diaryId = :diaryId ORDER BY name ASC")
    fun getFarmersFlow(diaryId: String): Flow<List<FarmerEntity>>

    @Query("SELECT * FROM farmers WHERE diaryId = :diaryId ORDER BY name ASC")
    suspend fun getFarmers(diaryId: String): List<FarmerEntity>

    /**
     * A farmer whose id is already stored is replaced whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFarmers(farmers: List<FarmerEntity>)
}
