package com.caltatro.edge.boxoffice.issuance

import com.caltatro.edge.apiclient.QrSerial
import com.caltatro.edge.apiclient.UuidV7
import com.caltatro.edge.boxoffice.balance.Commission
import com.caltatro.edge.crypto.ProvisionalQr
import com.caltatro.edge.crypto.ProvisionalQrCodec

/**
 * Local-first ticket issuance:
 *
 *  1. if the store reports the sales point as exhausted, the sale is blocked;
 *  2. a provisional ticket is built with client-generated identifiers (an
 *     idempotency key and a QR serial) and an encoded provisional QR
 *     ([ProvisionalQrCodec]);
 *  3. the ticket, the request and the estimated commission are committed in a
 *     single [IssuanceStore] call.
 */
class IssuanceService(
    private val store: IssuanceStore,
    private val tenantId: () -> String,
    /** Commission rate in basis points. */
    private val commissionRateBps: () -> Int,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val newId: () -> String = { UuidV7.generate() },
    private val newQrSerial: () -> String = { QrSerial.generate() },
) {
    /** Sell one ticket locally first. */
    fun issueLocalFirst(request: IssuanceRequest): IssueResult {
        // Checked first, so a blocked sale generates no identifiers and commits nothing.
        if (store.isExhausted()) {
            return IssueResult.BlockedExhausted
        }

        // Generated once and reused in both the QR payload and the ticket, so both carry the same
        // key and serial.
        val idempotencyKey = newId()
        val qrSerial = newQrSerial()
        val qrPayload = ProvisionalQrCodec.encode(
            ProvisionalQr(
                tenantId = tenantId(),
                eventId = request.eventId,
                qrSerial = qrSerial,
                idempotencyKey = idempotencyKey,
            ),
        )
        val ticket = ProvisionalTicket(
            idempotencyKey = idempotencyKey,
            qrSerial = qrSerial,
            eventId = request.eventId,
            ticketTypeId = request.ticketTypeId,
            tender = request.tender,
            amountMmk = request.amountMmk,
            issuedAtEpochMs = now(),
            qrPayload = qrPayload,
        )
        // Estimated from the same amount stored on the ticket, at the rate read at sale time.
        val commission = Commission.estimateMmk(request.amountMmk, commissionRateBps())
        // One call persists ticket, request and commission together; if it throws, no Issued
        // result is returned.
        store.commit(ticket, request, commission)
        return IssueResult.Issued(ticket)
    }
}
