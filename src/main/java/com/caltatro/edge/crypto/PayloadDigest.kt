/*
 * Canonicalizes payload JSON with TicketCanonicalizer, then returns the standard Base64 of its
 * SHA-256, so source key order and whitespace never change the result.
 */
package com.caltatro.edge.crypto

import java.security.MessageDigest
import java.util.Base64

internal object PayloadDigest {
    fun hashB64(payloadJson: String): String =
        payloadJson
            .let(TicketCanonicalizer::canonical)
            .let(::sha256)
            .let(::base64)

    private fun sha256(bytes: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun base64(bytes: ByteArray): String =
        Base64.getEncoder().encodeToString(bytes)
}
