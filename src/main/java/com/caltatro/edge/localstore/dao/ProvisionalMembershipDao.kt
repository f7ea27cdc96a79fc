/*
 * Tracks provisional membership rows keyed by QR serial and marks each serial as used at most
 * once. markUsed updates only rows still unused, and isQrSerialUsed reports that state. lookup
 * matches on tenant, event, serial and idempotency key together, and purgeExpired drops rows past
 * their validity time.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity

@Dao
interface ProvisionalMembershipDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(row: ProvisionalMembershipEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertAll(rows: List<ProvisionalMembershipEntity>)

    /**
     * True only when some row for this serial has a used timestamp; an unknown serial or an unused
     * one both give false.
     */
    @Query(
        "SELECT EXISTS(SELECT 1 FROM provisional_membership_ids " +
            "WHERE qr_serial = :qrSerial AND used_at_epoch_ms IS NOT NULL)",
    )
    fun isQrSerialUsed(qrSerial: String): Boolean

    /**
     * The IS NULL guard keeps the first use time, so a second call returns 0 rows changed; 0 also
     * means no such serial.
     */
    @Query("UPDATE provisional_membership_ids SET used_at_epoch_ms = :atEpochMs WHERE qr_serial = :qrSerial AND used_at_epoch_ms IS NULL")
    fun markUsed(qrSerial: String, atEpochMs: Long): Int

    /**
     * All four values must match; a row with the same serial but a different idempotency key is
     * not returned.
     */
    @Query(
        "SELECT * FROM provisional_membership_ids " +
            "WHERE tenant_id = :tenantId AND event_id = :eventId AND qr_serial = :qrSerial " +
            "AND idempotency_key = :idempotencyKey LIMIT 1",
    )
    fun lookup(
        tenantId: String,
        eventId: String,
        qrSerial: String,
        idempotencyKey: String,
    ): ProvisionalMembershipEntity?

    @Query("SELECT COUNT(*) FROM provisional_membership_ids")
    fun count(): Int

    @Query("DELETE FROM provisional_membership_ids")
    fun clear()

    /**
     * Rows with no valid-until never expire, and the strict less-than keeps a row whose
     * valid-until equals atEpochMs.
     */
    @Query("DELETE FROM provisional_membership_ids WHERE valid_until_epoch_ms IS NOT NULL AND valid_until_epoch_ms < :atEpochMs")
    fun purgeExpired(atEpochMs: Long): Int
}
