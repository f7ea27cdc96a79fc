/*
 * Compares a decoded QR envelope with a caller-supplied signature and payload hash instead of
 * computing a MAC: the payload goes through PayloadDigest, and both values are compared in
 * constant time.
 */
package com.caltatro.edge.crypto

internal class CacheMatchVerifier : HmacVerifier {
    override fun verify(
        envelope: QrEnvelope,
        expectedSignatureB64: String,
        expectedPayloadHashB64: String,
    ): VerificationResult = try {
        val mac = envelope.mac
        // Blank inputs yield Unknown, not InvalidSignature, so absent reference data never reads
        // as a mismatch.
        if (mac.isBlank() || expectedSignatureB64.isBlank() || expectedPayloadHashB64.isBlank()) {
            VerificationResult.Unknown
        } else {
            val payloadMatches = constantTimeEquals(PayloadDigest.hashB64(envelope.payload), expectedPayloadHashB64)
            val signatureMatches = constantTimeEquals(mac, expectedSignatureB64)
            if (payloadMatches && signatureMatches) VerificationResult.Valid else VerificationResult.InvalidSignature
        }
    } catch (_: Throwable) {
        VerificationResult.Unknown
    }

    private fun constantTimeEquals(a: String, b: String): Boolean {
        val aBytes = a.toByteArray(Charsets.UTF_8)
        val bBytes = b.toByteArray(Charsets.UTF_8)
        // Seeding diff with the length xor makes unequal lengths fail even when the shorter array
        // pads with zeros to match.
        var diff = aBytes.size xor bBytes.size
        val max = maxOf(aBytes.size, bBytes.size)
        for (i in 0 until max) {
            val x = if (i < aBytes.size) aBytes[i] else 0
            val y = if (i < bBytes.size) bBytes[i] else 0
            diff = diff or (x.toInt() xor y.toInt())
        }
        return diff == 0
    }
}
