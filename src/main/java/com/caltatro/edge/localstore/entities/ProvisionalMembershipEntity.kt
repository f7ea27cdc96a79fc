/*
 * Holds one provisional membership record as immutable values with identifiers and
 * epoch-millisecond timestamps.
 */
package com.caltatro.edge.localstore.entities

/**
 * Unless the caller passes them, used starts at 0 and usedAtEpochMs starts as null.
 */
data class ProvisionalMembershipEntity(
    val tenantId: String,
    val eventId: String,
    val qrSerial: String,
    val idempotencyKey: String,
    val deviceId: String,
    val issuedAtEpochMs: Long,
    val expiresAtEpochMs: Long,
    val used: Int = 0,
    val usedAtEpochMs: Long? = null,
    val receivedAtEpochMs: Long
)
