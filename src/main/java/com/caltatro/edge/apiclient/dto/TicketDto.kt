/*
 * Defines a kotlinx.serialization data class that maps a snake_case JSON ticket onto Kotlin
 * properties: status, zones, validity window, signature fields and re-entry settings.
 */
package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only zone_ids, valid_from, valid_to, re_entry_policy and re_entry_count_remaining have defaults,
 * so decoding fails when any other key is missing; an absent re_entry_policy becomes "none".
 */
@Serializable
data class TicketDto(
    @SerialName("ticket_id") val ticketId: String,
    @SerialName("status") val status: String,
    @SerialName("zone_ids") val zoneIds: List<String> = emptyList(),
    @SerialName("valid_from") val validFrom: String? = null,
    @SerialName("valid_to") val validTo: String? = null,
    @SerialName("signing_key_version") val signingKeyVersion: Int,
    @SerialName("hmac_signature_b64") val hmacSignatureB64: String,
    @SerialName("signature_payload_hash_b64") val signaturePayloadHashB64: String,
    @SerialName("re_entry_policy") val reEntryPolicy: String = "none",
    @SerialName("re_entry_count_remaining") val reEntryCountRemaining: Int? = null,
    @SerialName("issued_at") val issuedAt: String,
)
