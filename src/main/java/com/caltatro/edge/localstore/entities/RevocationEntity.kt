package com.caltatro.edge.localstore.entities

/**
 * Entity for storing revoked ticket IDs.
 */
data class RevocationEntity(
    val ticketId: String,
    val revokedAt: Long,
    val revokeReason: String?,
    val syncedAt: Long
)
