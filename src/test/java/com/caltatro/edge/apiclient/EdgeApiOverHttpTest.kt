/*
 * Exercises the OkHttp EdgeApi end to end against a stub backend started for each test instance.
 * The session token lives in a mutable field that the client reads through a lambda on each call.
 * Signing in therefore authenticates every later request, and destroying the session shows the
 * backend, not the client, enforcing it. The test walks gate CRUD, issuance, reissue, refund,
 * revoke and revocation listing in order, because each step depends on backend state left by the
 * one before.
 */
package com.caltatro.edge.apiclient

import com.caltatro.edge.crypto.CacheMatchVerifier
import com.caltatro.edge.crypto.QrCodec
import com.caltatro.edge.crypto.VerificationResult
import com.caltatro.edge.stubbackend.StubBackend
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The EdgeApi calls the box office doesn't make yet, over HTTP against the stub backend. */
class EdgeApiOverHttpTest {
    private val backend = StubBackend.start()
    private var token: String? = null
    /**
     * The lambda is read per request, so setting `token` after creation takes effect for all later
     * calls.
     */
    private val api = OkHttpEdgeApi.create(backend.baseUrl, { token })

    @After fun stop() = backend.stop()

    /**
     * Casting to Ok makes an error reply fail the test with a ClassCastException instead of a JSON
     * error.
     */
    private fun ApiResult<String>.json(): JsonObject = Json.parseToJsonElement((this as ApiResult.Ok).value).jsonObject
    private fun JsonObject.str(key: String) = getValue(key).jsonPrimitive.content

    @Test fun gatesTicketsAndSessionsWorkOnTheBackendState() = runBlocking {
        val session = api.createSession("""{"tenant_slug":"yangon-live","email":"ops@yangon-live.test","password":"boxoffice-1"}""").json()
        token = session.str("token")

        val gate = api.gateCreate("evt-jazz", """{"name":"Lake gate"}""").json()
        val gateId = gate.str("id")
        assertEquals("Lake gate", api.gateGet(gateId).json().str("name"))
        assertEquals("Lake side", api.gateUpdate(gateId, """{"name":"Lake side"}""").json().str("name"))
        assertEquals(listOf("Lake side"), api.gatesList("evt-jazz").json().getValue("gates").jsonArray.map { it.jsonObject.str("name") })
        api.gateDelete(gateId)
        // After the delete, the same id reads back as 404.
        assertEquals(404, (api.gateGet(gateId) as ApiResult.Err).code)

        val issued = api.issuedTicketsCreate("evt-jazz", "tt-jazz-standard", """{"payment_method":"cash","amount_paid_mmk":25000,"qr_serial":"RT00000000000001"}""", "key-1").json()
        val ticketId = issued.str("id")
        // The signed QR verifies against the validity cache the backend serves for it.
        val cached = api.validityCache("evt-jazz", null).json().getValue("tickets").jsonArray.single().jsonObject
        // Ties the signed QR payload from issuance to the signature fields the cache serves for
        // the same ticket.
        assertEquals(
            VerificationResult.Valid,
            CacheMatchVerifier().verify(QrCodec.decode(issued.str("qr_payload"))!!, cached.str("hmac_signature_b64"), cached.str("signature_payload_hash_b64")),
        )
        val reissued = api.issuedTicketReissue(ticketId, "{}", "key-2").json()
        assertNotEquals(issued.str("qr_serial"), reissued.str("qr_serial"))
        assertNotEquals(issued.str("hmac_signature"), reissued.str("hmac_signature"))
        // Repeating the reissue with "key-2" returns the identical body, so a replayed key does
        // not mint a second serial.
        assertEquals(reissued, api.issuedTicketReissue(ticketId, "{}", "key-2").json())
        assertEquals("refunded", api.issuedTicketRefund(ticketId, "{}", "key-3").json().str("status"))
        assertEquals("revoked", api.issuedTicketRevoke(ticketId, """{"reason":"fraud"}""", "key-4").json().str("status"))
        api.revocationsBulk("""{"revocations":[{"ticket_id":"tkt-paper-7","reason":"lost"}]}""")
        val revoked = api.revocations(null).json().getValue("revocations").jsonArray.map { it.jsonObject.str("ticket_id") }
        // The revocations feed lists the revoked issued ticket first, then the bulk-revoked paper
        // ticket.
        assertEquals(listOf(ticketId, "tkt-paper-7"), revoked)

        api.destroySession(session.str("id"))
        // The client still holds the token, so this 401 shows that the destroyed session is
        // refused server-side.
        assertEquals(401, (api.creditPacksBalance() as ApiResult.Err).code)
    }
}
