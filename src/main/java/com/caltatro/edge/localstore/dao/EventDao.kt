/*
 * Stores events locally: single and bulk upserts overwrite rows with conflicting keys, and reads
 * return all events or one by id.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.EventEntity

@Dao
interface EventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(row: EventEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertAll(rows: List<EventEntity>)

    /**
     * Sorted by start time, earliest first, so callers get events in chronological order; an empty
     * table yields an empty list.
     */
    @Query("SELECT * FROM events ORDER BY starts_at_epoch_ms ASC")
    fun getAll(): List<EventEntity>

    @Query("SELECT * FROM events WHERE id = :id")
    fun getById(id: String): EventEntity?

    @Query("SELECT COUNT(*) FROM events")
    fun count(): Int

    /**
     * Removes every event at once; nothing is deleted per event here.
     */
    @Query("DELETE FROM events")
    fun clear()
}
