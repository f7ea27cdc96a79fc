package com.caltatro.edge.boxoffice.issuance

/**
 * The provisional ticket a sale produces locally, with both client-generated
 * identifiers: the idempotency key and the QR serial. [qrPayload] is the
 * encoded provisional QR.
 */
data class ProvisionalTicket(
    val idempotencyKey: String,
    val qrSerial: String,
    val eventId: String,
    val ticketTypeId: String,
    val tender: Tender,
    val amountMmk: Long,
    val issuedAtEpochMs: Long,
    val qrPayload: String = "",
)
