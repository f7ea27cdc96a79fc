package com.caltatro.edge.syncengine

/**
 * Validity ticket as held by the sync engine.
 */
data class ValidityTicket(
    val ticketId: String,
    val status: String,
    val zoneIds: List<String>,
    val validFrom: String?,
    val validTo: String?,
    val signingKeyVersion: Int,
    val hmacSignatureB64: String,
    val signaturePayloadHashB64: String,
    val reEntryPolicy: String?,
    val reEntryCountRemaining: Int?,
    val issuedAt: String,
)
