/*
 * Stores revoked tickets: bulk upsert, lookup and delete by ticket id, and the latest sync time
 * for later syncs.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.RevocationEntity

@Dao
interface RevocationDao {
    /**
     * REPLACE lets a re-synced revocation overwrite the stored row for the same key instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertAll(revocations: List<RevocationEntity>)

    @Query("SELECT * FROM revocations WHERE ticket_id = :ticketId")
    fun findByTicketId(ticketId: String): RevocationEntity?

    @Query("SELECT MAX(synced_at_epoch_ms) FROM revocations")
    fun maxSyncedAt(): Long?

    @Query("DELETE FROM revocations WHERE ticket_id = :ticketId")
    fun delete(ticketId: String)

    @Query("SELECT COUNT(*) FROM revocations")
    fun count(): Int
}
