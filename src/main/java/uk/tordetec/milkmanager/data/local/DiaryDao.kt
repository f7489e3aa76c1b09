/*
 * Room access to the diaries table: a Flow that re-emits every row when the table changes,
 * one-shot reads of all rows or one row by id, a bulk insert that replaces rows with the same id,
 * and a wipe of all rows.
 */
package uk.tordetec.milkmanager.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {
    @Query("SELECT * FROM diaries")
    fun getAllDiariesFlow(): Flow<List<DiaryGroupEntity>>

    @Query("SELECT * FROM diaries")
    suspend fun getAllDiaries(): List<DiaryGroupEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM diaries WHERE id = :id")
    suspend fun getDiaryById(id: String): DiaryGroupEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDiaries(diaries: List<DiaryGroupEntity>)

    @Query("DELETE FROM diaries")
    suspend fun clearDiaries()
}
