package com.caltatro.edge.localstore.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Per-ticket scan state: how often a ticket was scanned, when it was last
 * scanned and with which scan type.
 */
@Entity(tableName = "ticket_scan_state")
data class TicketScanStateEntity(
    @PrimaryKey val ticketId: String,
    val scannedCount: Int = 0,
    val lastScannedAtEpochMs: Long? = null,
    val lastScanType: String = "entry",
)
