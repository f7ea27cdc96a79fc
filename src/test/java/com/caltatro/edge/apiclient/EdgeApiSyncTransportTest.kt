/*
 * Drives EdgeApiSyncTransport over a fake EdgeApi whose single `reply` answers every call. The
 * fake logs what the issuance and revocation calls receive into `sent`. The tests pin how the
 * transport decodes feeds, how it rewrites a stored issuance payload into the create request, and
 * which error codes it marks retryable.
 */
package com.caltatro.edge.apiclient

import com.caltatro.edge.syncengine.IssuanceConfirm
import com.caltatro.edge.syncengine.RevocationEntry
import com.caltatro.edge.syncengine.RevocationFeed
import com.caltatro.edge.syncengine.TransportResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EdgeApiSyncTransportTest {
    private var reply: ApiResult<String> = ApiResult.Ok("")
    private val sent = mutableListOf<String>()
    private val api = object : EdgeApi {
        override suspend fun validityCache(eventId: String, since: String?) = reply
        // Logs the cursor exactly as the transport formats it, which lets the test check
        // Long-to-string conversion.
        override suspend fun revocations(since: String?) = reply.also { sent += "since=$since" }
        override suspend fun issuedTicketsCreate(eventId: String, ticketTypeId: String, bodyJson: String, idempotencyKey: String) =
            reply.also { sent += "$eventId/$ticketTypeId $idempotencyKey $bodyJson" }
    }
    private val transport = EdgeApiSyncTransport(api)

    @Test fun validityCacheDecodesTicketsAndVersion() {
        reply = ApiResult.Ok(
            """{"event_id":"e","cache_version":"12","extra":1,"tickets":[{"ticket_id":"t1","status":"valid",
            "signing_key_version":2,"hmac_signature_b64":"s","signature_payload_hash_b64":"h","issued_at":"now"}]}""",
        )
        val feed = (runBlocking { transport.fetchValidity("e", null) } as TransportResult.Ok).value
        assertEquals("12", feed.cacheVersion)
        // The unknown "extra" key is ignored, and a ticket with no re-entry policy decodes to
        // "none".
        assertEquals(listOf("t1" to "none"), feed.tickets.map { it.ticketId to it.reEntryPolicy })
    }

    @Test fun malformedBodiesAreNonRetryableDecodeFailures() {
        reply = ApiResult.Ok("""{"event_id":"e"}""")
        val missing = runBlocking { transport.fetchValidity("e", "1") } as TransportResult.Err
        // A body lacking cache_version and tickets maps to code -1, non-retryable, so the
        // coordinator won't retry it.
        assertEquals(-1 to false, missing.code to missing.retryable)
        val bad = runBlocking { transport.pushIssuance("not json", "k") } as TransportResult.Err
        assertEquals(-1 to false, bad.code to bad.retryable)
        // An unparseable stored payload fails before the API is called, which is why nothing is
        // logged.
        assertTrue(sent.isEmpty())
    }

    @Test fun revocationsDecodeWithTheirCursor() {
        reply = ApiResult.Ok("""{"synced_at_cursor":9,"revocations":[{"ticket_id":"t1","revoked_at":5,"synced_at":9}]}""")
        assertEquals(
            TransportResult.Ok(RevocationFeed(9L, listOf(RevocationEntry("t1", 5L, null, 9L)))),
            runBlocking { transport.fetchRevocations(8L) },
        )
        // The Long cursor 8 reaches the API as the string "8".
        assertEquals(listOf("since=8"), sent)
    }

    @Test fun issuancePushSendsTheStoredPayloadUnderItsKey() {
        reply = ApiResult.Ok(
            """{"id":"tkt-1","qr_serial":"RT1","status":"valid","event_id":"e","ticket_type_id":"tt","issued_at":"now",
            "face_value_mmk":100,"signing_key_version":1,"comp":false,"payment_method":"cash","amount_paid_mmk":100,
            "commission_mmk":5,"tier_rate":"5%","hmac_signature":"sig","qr_payload":"v1:{}"}""",
        )
        val payload = """{"qr_serial":"RT1","event_id":"e","ticket_type_id":"tt","tender":"cash","amount_mmk":100,"shift_id":"s"}"""
        val result = runBlocking { transport.pushIssuance(payload, "op-1") }
        // Only id, qr_serial, qr_payload, hmac_signature and signing_key_version from the reply
        // end up in the confirm.
        assertEquals(TransportResult.Ok(IssuanceConfirm("tkt-1", "RT1", "v1:{}", "sig", 1)), result)
        assertEquals(
            listOf("""e/tt op-1 {"payment_method":"cash","amount_paid_mmk":100,"qr_serial":"RT1","seat_ids":[]}"""),
            sent,
        )
    }

    @Test fun onlyNetworkRateLimitAndServerErrorsAreRetryable() {
        val retryable = listOf(0, 429, 503, 402, 409).associateWith { code ->
            reply = ApiResult.Err(code, "HTTP $code")
            (runBlocking { transport.fetchRevocations(null) } as TransportResult.Err).retryable
        }
        // Code 0 stands for an unreachable server. Among the sampled codes, 402 and 409 are final,
        // while rate limiting and 5xx are retried.
        assertEquals(mapOf(0 to true, 429 to true, 503 to true, 402 to false, 409 to false), retryable)
    }
}
