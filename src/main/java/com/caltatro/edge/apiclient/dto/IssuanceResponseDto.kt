/*
 * Holds one issuance response decoded by kotlinx.serialization, with @SerialName mapping the
 * JSON's snake_case keys onto camelCase properties; money amounts are whole Long values and the
 * tier rate stays a string.
 */
package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only keys whose properties have defaults (zone ids, validity bounds, attendee name, tax) may be
 * absent from the JSON; a missing key for any other property makes decoding throw.
 */
@Serializable
data class IssuanceResponseDto(
    val id: String,
    @SerialName("qr_serial") val qrSerial: String,
    val status: String,
    @SerialName("event_id") val eventId: String,
    @SerialName("ticket_type_id") val ticketTypeId: String,
    @SerialName("zone_ids") val zoneIds: List<String> = emptyList(),
    @SerialName("valid_from") val validFrom: String? = null,
    @SerialName("valid_to") val validTo: String? = null,
    @SerialName("issued_at") val issuedAt: String,
    @SerialName("attendee_name") val attendeeName: String? = null,
    @SerialName("face_value_mmk") val faceValueMmk: Long,
    @SerialName("tax_mmk") val taxMmk: Long = 0L,
    @SerialName("signing_key_version") val signingKeyVersion: Int,
    val comp: Boolean,
    @SerialName("payment_method") val paymentMethod: String,
    @SerialName("amount_paid_mmk") val amountPaidMmk: Long,
    @SerialName("commission_mmk") val commissionMmk: Long,
    @SerialName("tier_rate") val tierRate: String,
    @SerialName("hmac_signature") val hmacSignature: String,
    @SerialName("qr_payload") val qrPayload: String,
)
