/*
 * Counts scans per ticket. recordScan runs ensure, incrementScan and get in one transaction, and
 * the lower-level calls stay usable separately. ensure must run before incrementScan, since the
 * UPDATE changes nothing without a row.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.caltatro.edge.localstore.entities.TicketScanStateEntity

@Dao
interface TicketScanStateDao {
    /**
     * IGNORE leaves an existing row, and so its count, untouched; only a first call creates a row
     * with count 0.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun ensure(row: TicketScanStateEntity)

    @Query("UPDATE ticket_scan_state SET scanned_count = scanned_count + 1, last_scan_at_epoch_ms = :atEpochMs, last_scan_type = :scanType WHERE ticket_id = :ticketId")
    fun incrementScan(
        ticketId: String,
        atEpochMs: Long,
        scanType: String,
    )

    @Query("SELECT * FROM ticket_scan_state WHERE ticket_id = :ticketId")
    fun get(ticketId: String): TicketScanStateEntity?

    @Query("SELECT last_scan_type FROM ticket_scan_state WHERE ticket_id = :ticketId")
    fun getLastScanType(ticketId: String): String?

    /**
     * Atomic ensure+increment+get in one call. Single-op path for callers
     * that just want to record a scan and learn the resulting count.
     * Returns the new scannedCount.
     */
    @Transaction
    fun recordScan(
        ticketId: String,
        atEpochMs: Long,
        scanType: String = "entry",
    ): Int {
        // A new ticket starts at 0 and becomes 1 after the increment; a ticket already at 3 keeps
        // its row and becomes 4.
        ensure(
            TicketScanStateEntity(
                ticketId = ticketId,
                scannedCount = 0,
                lastScannedAtEpochMs = null,
                lastScanType = scanType,
            ),
        )
        // Overwrites the last scan type and time with this scan's values on every call.
        incrementScan(ticketId, atEpochMs, scanType)
        // The 0 fallback applies only if the row can't be read back after the insert and update.
        return get(ticketId)?.scannedCount ?: 0
    }
}
