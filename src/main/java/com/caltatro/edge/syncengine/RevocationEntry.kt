package com.caltatro.edge.syncengine

/** One entry of the revocation feed. */
data class RevocationEntry(
  val ticketId: String,
  val revokedAt: Long,
  val revokeReason: String?,
  val syncedAt: Long,
)
