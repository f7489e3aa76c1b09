package uk.tordetec.milkmanager.data.local

import androidx.room.TypeConverter

/**
 * Room type converters for the database. A string list is stored as one comma-joined column.
 */
class Converters {
    @TypeConverter
    fun fromStringList(value: List<String>?): String? = value?.joinToString(",")

    @TypeConverter
    fun toStringList(value: String?): List<String>? = value?.let { if (it.isEmpty()) emptyList() else it.split(",") }
}
