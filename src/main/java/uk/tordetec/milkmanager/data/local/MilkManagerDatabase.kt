/*
 * Room database over five tables, opened once per process through getDatabase, with one DAO per
 * table. Because destructive migration is enabled, raising the version from 6 to 7 without a
 * migration drops and recreates every table, and all locally stored rows are lost.
 */
package uk.tordetec.milkmanager.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        DiaryGroupEntity::class,
        FarmerEntity::class,
        MilkRecordEntity::class,
        PendingSyncEntity::class,
        NotificationEntity::class
    ],
    version = 6,
    exportSchema = false
)
/**
 * Converters applies to every entity and DAO in this database.
 */
@androidx.room.TypeConverters(Converters::class)
abstract class MilkManagerDatabase : RoomDatabase() {

    abstract fun diaryDao(): DiaryDao
    abstract fun farmerDao(): FarmerDao
    abstract fun milkRecordDao(): MilkRecordDao
    abstract fun pendingSyncDao(): PendingSyncDao
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * Volatile makes a write made under the lock visible to threads that read INSTANCE without
         * taking it.
         */
        @Volatile
        private var INSTANCE: MilkManagerDatabase? = null

        fun getDatabase(context: Context): MilkManagerDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock, so two first callers build one instance
                INSTANCE?.let { return it }
                // Building from applicationContext keeps the long-lived singleton from holding on
                // to an Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    MilkManagerDatabase::class.java,
                    "milk_manager_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
