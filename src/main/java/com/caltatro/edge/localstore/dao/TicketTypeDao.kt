/*
 * Caches ticket types per event: upserts overwrite conflicting rows, and reads go by event or id.
 * Types can be cleared all at once or for one event.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.TicketTypeEntity

@Dao
interface TicketTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertAll(rows: List<TicketTypeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(row: TicketTypeEntity)

    /**
     * Cheapest type first; an event with no stored types yields an empty list.
     */
    @Query("SELECT * FROM ticket_types_local WHERE event_id = :eventId ORDER BY price_minor ASC")
    fun forEvent(eventId: String): List<TicketTypeEntity>

    @Query("SELECT * FROM ticket_types_local WHERE id = :id")
    fun getById(id: String): TicketTypeEntity?

    @Query("SELECT COUNT(*) FROM ticket_types_local")
    fun count(): Int

    @Query("DELETE FROM ticket_types_local")
    fun clear()

    /**
     * Deletes only this event's types, leaving other events' cached types in place.
     */
    @Query("DELETE FROM ticket_types_local WHERE event_id = :eventId")
    fun clearForEvent(eventId: String)
}
