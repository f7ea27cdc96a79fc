package com.caltatro.edge.localstore

import androidx.room.TypeConverter

/**
 * Room TypeConverters for the edge local store.
 *
 * List<String> is stored as a single comma-separated TEXT column. Strings with
 * commas inside them would not round-trip through this encoding.
 */
object Converters {

    @TypeConverter
    fun fromStringList(value: List<String>): String = value.joinToString(",")

    /**
     * The empty check matters: "".split(",") yields [""], so empty lists would not round-trip.
     */
    @TypeConverter
    fun toStringList(value: String): List<String> =
        if (value.isEmpty()) emptyList() else value.split(",")
}
