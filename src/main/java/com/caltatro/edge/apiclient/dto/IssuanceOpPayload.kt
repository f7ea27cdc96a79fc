package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ISSUE_TICKET queue payload as the issuance store writes it; keys the push doesn't send
 * (attendee, shift, issue time) are skipped.
 */
@Serializable
data class IssuanceOpPayload(
    @SerialName("event_id") val eventId: String,
    @SerialName("ticket_type_id") val ticketTypeId: String,
    @SerialName("qr_serial") val qrSerial: String,
    @SerialName("tender") val paymentMethod: String,
    @SerialName("amount_mmk") val amountPaidMmk: Long,
    @SerialName("seat_ids") val seatIds: List<String> = emptyList(),
)
