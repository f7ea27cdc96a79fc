/*
 * Holds a cached ticket validity record: zones, optional validity window, optional re-entry
 * allowance, and its signing key version and signature.
 */
package com.caltatro.edge.localstore.entities

data class ValidityCacheEntity(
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
