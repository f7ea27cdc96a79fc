package com.caltatro.edge.syncengine

/** A gossip packet between two co-located devices. */
data class GossipPayload(
  val tenantId: String,
  val eventId: String,
  val qrSerial: String,
  val idempotencyKey: String,
  val deviceId: String,
  val issuedAtEpochMs: Long,
  val expiresAtEpochMs: Long,
  val used: Boolean,
)
