/*
 * Records a box-office ticket sale on the device and then announces it to peers. commit reads
 * device state and builds a provisional membership record. Inside one call to the injected
 * transaction, it then writes four things: the issued-ticket row, that membership, a reduced local
 * balance estimate and an outbound sync-queue entry. After the transaction returns, it gossips the
 * membership. The ticket's idempotency key links all of these, and isExhausted reads only the
 * cached balance flag.
 */
package com.caltatro.edge.boxoffice.issuance.adapter

import com.caltatro.edge.apiclient.UuidV7
import com.caltatro.edge.boxoffice.issuance.IssuanceRequest
import com.caltatro.edge.boxoffice.issuance.IssuanceStore
import com.caltatro.edge.boxoffice.issuance.ProvisionalTicket
import com.caltatro.edge.localstore.dao.BalanceCacheDao
import com.caltatro.edge.localstore.dao.DeviceStateDao
import com.caltatro.edge.localstore.dao.ProvisionalMembershipDao
import com.caltatro.edge.localstore.dao.SyncQueueDao
import com.caltatro.edge.localstore.dao.TicketIssuedDao
import com.caltatro.edge.localstore.entities.effectiveTenantId
import com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity
import com.caltatro.edge.localstore.entities.SyncQueueEntity
import com.caltatro.edge.localstore.entities.TicketIssuedEntity
import com.caltatro.edge.syncengine.GossipPayload
import com.caltatro.edge.syncengine.GossipTransport

import org.json.JSONObject

/**
 * All four writes in commit run through the transaction lambda, so whether they commit atomically
 * depends on the caller. provisionalWindowMs defaults to 4 × 60 × 60 × 1000 = 14,400,000 ms, and
 * now is injectable.
 */
class RoomIssuanceStore(
    private val balanceDao: BalanceCacheDao,
    private val syncQueueDao: SyncQueueDao,
    private val ticketIssuedDao: TicketIssuedDao,
    private val provisionalMembershipDao: ProvisionalMembershipDao,
    private val deviceStateDao: DeviceStateDao,
    private val gossipTransport: GossipTransport,
    private val transaction: (() -> Unit) -> Unit,
    private val provisionalWindowMs: Long = 4L * 60L * 60L * 1000L,
    private val now: () -> Long = { System.currentTimeMillis() },
) : IssuanceStore {

    override fun isExhausted(): Boolean {
        // A missing balance row reads as not exhausted, and only a flag of exactly 1 reports
        // exhaustion.
        val balance = balanceDao.get()
        return balance?.exhaustedFlag == 1
    }

    override fun commit(
        ticket: ProvisionalTicket,
        request: IssuanceRequest,
        commissionMmk: Long,
    ) {
        // Device state is read outside the transaction. When none exists, tenant and device ids
        // fall back through orEmpty and commit still proceeds.
        val deviceState = deviceStateDao.get()
        // Expiry counts from the ticket's issue time, not from now(). For example, a ticket issued
        // at 1,000,000 with the default window expires at 14,401,000.
        val membership = ProvisionalMembershipEntity(
            tenantId = deviceState?.effectiveTenantId.orEmpty(),
            eventId = request.eventId,
            qrSerial = ticket.qrSerial,
            idempotencyKey = ticket.idempotencyKey,
            deviceId = deviceState?.deviceId.orEmpty(),
            issuedAtEpochMs = ticket.issuedAtEpochMs,
            expiresAtEpochMs = ticket.issuedAtEpochMs + provisionalWindowMs,
            used = 0,
            usedAtEpochMs = null,
            receivedAtEpochMs = now(),
        )

        transaction {
            ticketIssuedDao.insert(
                TicketIssuedEntity(
                    localId = UuidV7.generate(),
                    ticketId = null,
                    idempotencyKey = ticket.idempotencyKey,
                    eventId = request.eventId,
                    ticketTypeId = request.ticketTypeId,
                    tender = request.tender.name.lowercase(),
                    amountMmk = request.amountMmk,
                    commissionDeductedMmk = commissionMmk,
                    shiftId = request.shiftId,
                    issuedAtEpochMs = ticket.issuedAtEpochMs,
                    syncStatus = TICKET_SYNC_PENDING,
                    syncOpId = ticket.idempotencyKey,
                    attendeeName = request.attendeeName,
                    attendeePhoneHash = request.attendeePhoneHash,
                    qrPayload = ticket.qrPayload,
                ),
            )
            provisionalMembershipDao.upsert(membership)
            // The balance is re-read inside the transaction and the commission is subtracted from
            // that row. For example, an estimate of 50,000 minus a commission of 1,500 stores
            // 48,500. With no balance row, nothing is deducted.
            val current = balanceDao.get()
            if (current != null) {
                balanceDao.upsert(current.copy(localEstimateMmk = current.localEstimateMmk - commissionMmk))
            }
            // The queue entry's opId and the ticket row's syncOpId both hold the idempotency key,
            // so the two rows share one identifier.
            syncQueueDao.insert(
                SyncQueueEntity(
                    opId = ticket.idempotencyKey,
                    opType = OP_ISSUE_TICKET,
                    payloadJson = issuancePayload(ticket, request),
                    createdAt = now(),
                    status = SYNC_PENDING,
                    attemptCount = 0,
                ),
            )
        }

        // Gossip is best-effort; a failed send does not undo the local commit.
        runCatching { gossipTransport.send(membership.toGossipPayload()) }
    }

    // Converts the stored integer used column to a Boolean, where any nonzero value means true.
    private fun ProvisionalMembershipEntity.toGossipPayload(): GossipPayload {
        return GossipPayload(
            tenantId = tenantId,
            eventId = eventId,
            qrSerial = qrSerial,
            idempotencyKey = idempotencyKey,
            deviceId = deviceId,
            issuedAtEpochMs = issuedAtEpochMs,
            expiresAtEpochMs = expiresAtEpochMs,
            used = used != 0,
        )
    }

    // Commission and the QR payload are not part of this JSON, and the idempotency key travels
    // only as the entry's opId.
    private fun issuancePayload(ticket: ProvisionalTicket, request: IssuanceRequest): String {
        return JSONObject().apply {
            put("qr_serial", ticket.qrSerial)
            put("event_id", request.eventId)
            put("ticket_type_id", request.ticketTypeId)
            put("tender", request.tender.name.lowercase())
            put("amount_mmk", request.amountMmk)
            put("attendee_name", request.attendeeName)
            put("attendee_phone_hash", request.attendeePhoneHash)
            put("shift_id", request.shiftId)
            put("issued_at_epoch_ms", ticket.issuedAtEpochMs)
        }.toString()
    }

    // The queue status is upper case and the ticket sync status is lower case. Each is written to
    // a different table, so the two are not interchangeable.
    private companion object {
        const val OP_ISSUE_TICKET = "ISSUE_TICKET"
        const val SYNC_PENDING = "PENDING"
        const val TICKET_SYNC_PENDING = "pending"
    }
}
