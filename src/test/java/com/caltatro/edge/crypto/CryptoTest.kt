/*
 * Checks the QR envelope codec, the cache-match verifier, the canonical JSON form that payload
 * hashes are taken over, and the provisional QR codec. Envelopes wrap one sample payload whose
 * hash is computed once, so each verifier case changes a single input against a matching baseline.
 */
package com.caltatro.edge.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CryptoTest {
    private val payload = """{"tenant_id":"t1","event_id":"e1","qr_serial":"RT1","zone_ids":["a","b"]}"""
    private val hash = PayloadDigest.hashB64(payload)
    private val verifier = CacheMatchVerifier()

    /**
     * Wraps the sample payload, as a JSON object, in a v1 envelope with the given mac and key
     * version 3.
     */
    private fun envelope(mac: String = "c2ln") =
        QrCodec.decode("""v1:{"payload":$payload,"mac":"$mac","signing_key_version":3}""")!!

    @Test fun signedQrIsValidOnlyWhenSignatureAndPayloadHashMatch() {
        assertEquals(3, envelope().signingKeyVersion)
        // Valid needs the stored signature to equal the envelope's mac and the stored hash to
        // match the payload's.
        assertEquals(VerificationResult.Valid, verifier.verify(envelope(), "c2ln", hash))
        assertEquals(VerificationResult.InvalidSignature, verifier.verify(envelope(), "c2lo", hash))
        assertEquals(VerificationResult.InvalidSignature, verifier.verify(envelope(), "c2ln", PayloadDigest.hashB64("{}")))
    }

    @Test fun blanksAndBadPayloadsAreUnknown() {
        // A blank mac, a blank stored signature or a payload that isn't JSON gives Unknown, not
        // InvalidSignature.
        assertEquals(VerificationResult.Unknown, verifier.verify(envelope(mac = " "), "c2ln", hash))
        assertEquals(VerificationResult.Unknown, verifier.verify(envelope(), "", hash))
        assertEquals(VerificationResult.Unknown, verifier.verify(QrEnvelope("not json", "m", 1), "m", hash))
    }

    @Test fun qrCodecRefusesMalformedInput() {
        for (raw in listOf("", "v2:{}", "v1:", "v1:[1]", """v1:{"mac":"m","signing_key_version":1}""",
            """v1:{"payload":{},"signing_key_version":1}""", """v1:{"payload":{},"mac":"m","signing_key_version":"x"}""")) {
            // Each raw string is passed as the message, so a failure names it.
            assertNull(raw, QrCodec.decode(raw))
        }
    }

    @Test fun canonicalFormOrdersKeysByByteLengthThenBytesAndEscapes() {
        // Keys sort by UTF-8 length, then by bytes: ab, zz and é (two bytes) tie at 2 and order by
        // byte, then event_id (8), then tenant_id (9); 2.50 keeps its text, escapes survive, and
        // separators become ": " and ", ".
        val canonical = TicketCanonicalizer.canonical("""{ "tenant_id":"t", "é":1, "event_id":"a\"b\\c\n", "zz":[true,null], "ab":2.50 }""")
        assertEquals("""{"ab": 2.50, "zz": [true, null], "é": 1, "event_id": "a\"b\\c\n", "tenant_id": "t"}""", String(canonical))
        // Whitespace and key order don't change the hash.
        assertEquals(hash, PayloadDigest.hashB64("""{ "zone_ids" : ["a","b"], "qr_serial":"RT1","event_id":"e1","tenant_id":"t1"}"""))
    }

    @Test fun provisionalQrRoundTripsAndRefusesBadInput() {
        val qr = ProvisionalQr("tnt", "evt", "RT1", "key")
        assertEquals(qr, ProvisionalQrCodec.decode(ProvisionalQrCodec.encode(qr)))
        // Refused inputs: the v1 prefix, an empty or non-JSON body, a blank serial, a missing key
        // and a null tenant.
        for (raw in listOf("v1:{}", "p1:", "p1:nope", """p1:{"tenant_id":"t","event_id":"e","qr_serial":" ","idempotency_key":"k"}""",
            """p1:{"tenant_id":"t","event_id":"e","qr_serial":"q"}""", """p1:{"tenant_id":null,"event_id":"e","qr_serial":"q","idempotency_key":"k"}""")) {
            assertNull(raw, ProvisionalQrCodec.decode(raw))
        }
    }
}
