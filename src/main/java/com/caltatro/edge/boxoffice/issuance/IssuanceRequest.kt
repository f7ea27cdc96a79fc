package com.caltatro.edge.boxoffice.issuance

/** Input for local-first issuance. */
data class IssuanceRequest(
    val eventId: String,
    val ticketTypeId: String,
    val tender: Tender,
    val amountMmk: Long,
    val attendeeName: String,
    /** Hashed attendee phone ([PhoneHash]). */
    val attendeePhoneHash: String,
    /** The shift the sale is attributed to. */
    val shiftId: String,
)
