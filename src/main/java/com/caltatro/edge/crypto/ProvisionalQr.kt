/*
 * Holds the four identifying fields carried by a p1-prefixed provisional QR.
 */
package com.caltatro.edge.crypto

data class ProvisionalQr(
    val tenantId: String,
    val eventId: String,
    val qrSerial: String,
    val idempotencyKey: String,
)
