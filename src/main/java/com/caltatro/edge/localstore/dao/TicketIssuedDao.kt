/*
 * Records locally issued tickets and their later sync result. A row is inserted first; markSynced
 * then fills ticket id, QR payload and status by local id. Reads go by local id, idempotency key,
 * status or phone hash.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.TicketIssuedEntity

@Dao
interface TicketIssuedDao {
    /**
     * REPLACE overwrites any existing row with a conflicting key, so re-inserting the same ticket
     * replaces its stored fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(row: TicketIssuedEntity)

    @Query("SELECT * FROM tickets_issued WHERE local_id = :localId")
    fun getByLocalId(localId: String): TicketIssuedEntity?

    @Query("SELECT * FROM tickets_issued WHERE idempotency_key = :idempotencyKey")
    fun getByIdempotencyKey(idempotencyKey: String): TicketIssuedEntity?

    @Query("UPDATE tickets_issued SET ticket_id = :ticketId, qr_payload = :qrPayload, status = :status WHERE local_id = :localId")
    fun markSynced(
        localId: String,
        ticketId: String,
        qrPayload: String,
        status: String,
    )

    /**
     * Oldest issued first, so rows with a given status are read in issue order.
     */
    @Query("SELECT * FROM tickets_issued WHERE status = :status ORDER BY issued_at_epoch_ms ASC")
    fun byStatus(status: String): List<TicketIssuedEntity>

    /**
     * Returns a list because several tickets can share one phone hash.
     */
    @Query("SELECT * FROM tickets_issued WHERE phone_e164_hash = :phoneHash")
    fun findByPhoneHash(phoneHash: String): List<TicketIssuedEntity>

    @Query("SELECT COUNT(*) FROM tickets_issued")
    fun count(): Int
}
