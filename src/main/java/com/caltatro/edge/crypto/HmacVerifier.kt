/*
 * Contract for judging an envelope against an expected signature and payload hash.
 */
package com.caltatro.edge.crypto

internal interface HmacVerifier {
    fun verify(
        envelope: QrEnvelope,
        expectedSignatureB64: String,
        expectedPayloadHashB64: String,
    ): VerificationResult
}
