package com.caltatro.edge.localstore.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Locally-issued ticket row, tracked with its sync status and sync
 * operation ID.
 *
 * `qrPayload` is the string rendered as the ticket's QR code.
 */
@Entity(
    tableName = "tickets_issued",
    indices = [
        Index("idempotencyKey"),
        Index("syncStatus"),
    ],
)
/**
 * localId is the primary key, so ticketId may stay null. The idempotencyKey index is not unique,
 * so this table itself never rejects two rows with the same key.
 */
data class TicketIssuedEntity(
    @PrimaryKey val localId: String,
    val ticketId: String?,
    val idempotencyKey: String,
    val eventId: String,
    val ticketTypeId: String,
    val tender: String,
    val amountMmk: Long,
    val commissionDeductedMmk: Long,
    val shiftId: String,
    val issuedAtEpochMs: Long,
    val syncStatus: String,
    val syncOpId: String,
    val attendeeName: String,
    val attendeePhoneHash: String,
    val qrPayload: String,
)
