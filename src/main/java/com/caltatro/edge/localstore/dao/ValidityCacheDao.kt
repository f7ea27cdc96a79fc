/*
 * Caches signed validity rows, written by upsert and read by ticket id or payload hash; clear
 * empties the table.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.ValidityCacheEntity

@Dao
interface ValidityCacheDao {
    /**
     * REPLACE lets a refreshed row overwrite the cached row for the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertAll(rows: List<ValidityCacheEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(row: ValidityCacheEntity)

    @Query("SELECT * FROM validity_cache_signed WHERE ticket_id = :ticketId")
    fun getByTicketId(ticketId: String): ValidityCacheEntity?

    @Query("SELECT * FROM validity_cache_signed WHERE payload_hash = :hashB64 LIMIT 1")
    fun findByPayloadHash(hashB64: String): ValidityCacheEntity?

    @Query("SELECT COUNT(*) FROM validity_cache_signed")
    fun count(): Int

    /**
     * Deletes every cached validity row at once.
     */
    @Query("DELETE FROM validity_cache_signed")
    fun clear()
}
