/*
 * Describes one ticket revocation record, whose JSON keys kotlinx.serialization maps to
 * snake_case.
 */
package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires every key except revoke_reason, which defaults to null.
 */
@Serializable
data class RevocationDto(
    @SerialName("ticket_id") val ticketId: String,
    @SerialName("revoked_at") val revokedAt: Long,
    @SerialName("revoke_reason") val revokeReason: String? = null,
    @SerialName("synced_at") val syncedAt: Long,
)
