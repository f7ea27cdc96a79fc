/*
 * Decoded v1 envelope: payload JSON text, its MAC and signing key version.
 */
package com.caltatro.edge.crypto

internal data class QrEnvelope(
    val payload: String,
    val mac: String,
    val signingKeyVersion: Int,
)
