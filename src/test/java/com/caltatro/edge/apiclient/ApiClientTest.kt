/*
 * Unit-checks the API client helpers: the idempotency-key interceptor, QR serial generation and
 * validation, session decoding and catalogue decoding. Each is driven in memory. Requests never
 * leave the client, and the catalogue reads an EdgeApi fake whose reply the test changes between
 * calls.
 */
package com.caltatro.edge.apiclient

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiClientTest {
    /**
     * The terminal interceptor records the request the idempotency interceptor passed on and
     * answers 200 itself. So the port-9 URL is never dialled, and the recorded headers show only
     * what the interceptor added.
     */
    private fun keyOf(request: Request): String? {
        var seen: Request? = null
        val client = OkHttpClient.Builder().addInterceptor(IdempotencyKeyInterceptor()).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }.build()
        client.newCall(request).execute().close()
        return seen!!.header(IdempotencyKeyInterceptor.HEADER_NAME)
    }

    @Test fun idempotencyKeyGoesOnPostAndPutOnlyAndKeepsTheCallersKey() {
        val url = "http://127.0.0.1:9/x"
        val body = "{}".toRequestBody()
        val post = keyOf(Request.Builder().url(url).post(body).build())!!
        // In a hyphenated UUID, characters 0–7, a hyphen, 9–12 and another hyphen come first, so
        // index 14 is the version digit.
        assertEquals('7', post[14]) // a UUID version 7
        assertTrue(keyOf(Request.Builder().url(url).put(body).build()) != null)
        assertNull(keyOf(Request.Builder().url(url).get().build()))
        assertNull(keyOf(Request.Builder().url(url).delete().build()))
        // A key the caller set is kept as is, not replaced.
        assertEquals("mine", keyOf(Request.Builder().url(url).post(body).header("Idempotency-Key", "mine").build()))
    }

    @Test fun qrSerialsAreSixteenUpperAlphanumericsAfterRT() {
        val serial = QrSerial.generate()
        assertTrue(serial, QrSerial.isValid(serial))
        assertFalse(QrSerial.isValid(serial.lowercase()))
        // Each variant breaks one rule: letter case, the two-letter prefix, or the length.
        assertFalse(QrSerial.isValid("XX" + serial.drop(2)))
        assertFalse(QrSerial.isValid(serial.dropLast(1)))
    }

    @Test fun sessionCodecNeedsATokenAndToleratesAMissingTenant() {
        // Unknown keys such as "x" and the tenant's slug are ignored, and the tenant id comes from
        // the nested object.
        assertEquals(SessionInfo("tok", "tnt"), SessionCodec.decode("""{"token":"tok","tenant":{"id":"tnt","slug":"s"},"x":1}"""))
        assertEquals(SessionInfo("tok", null), SessionCodec.decode("""{"token":"tok"}"""))
        // Without a token, the result is null even when a tenant is present. A non-JSON body is
        // also null.
        assertNull(SessionCodec.decode("""{"tenant":{"id":"tnt"}}"""))
        assertNull(SessionCodec.decode("<html>"))
    }

    @Test fun catalogueDecodesGoodEmptyAndMalformedBodies() {
        var body = ""
        // The fake reads `body` at call time, so one catalogue serves every case below. The text
        // "down" turns eventsList into a 503 error.
        val catalogue = EdgeApiCatalogue(object : EdgeApi {
            override suspend fun eventsList() = if (body == "down") ApiResult.Err(503, "down") else ApiResult.Ok(body)
            override suspend fun ticketTypesList(eventId: String) = ApiResult.Ok(body)
        })
        body = """{"events":[{"id":"e1","slug":"s","status":"on_sale","name_en":"Gala","name_my":"ဂါလာ","venue":"x"}]}"""
        assertEquals(listOf(CatalogEvent("e1", "s", "on_sale", "Gala", "ဂါလာ", null, null, false)), runBlocking { catalogue.fetchEvents() })
        body = """{"ticket_types":[{"id":"t1","event_id":"e1","name_en":"GA","name_my":"GA","face_value_mmk":5000}]}"""
        val type = runBlocking { catalogue.fetchTicketTypes("e1") }!!.single()
        // This body gives no currency or per-order limit, yet the type comes back with "MMK" and
        // 10.
        assertEquals(Triple(5000L, "MMK", 10), Triple(type.faceValueMmk, type.currency, type.maxPerOrder))
        body = """{"events":[]}"""
        // An empty array yields an empty list, which is distinct from the null returned on
        // failure.
        assertEquals(emptyList<CatalogEvent>(), runBlocking { catalogue.fetchEvents() })
        body = """{"events":[{"id":"e1"}]}"""
        // An event missing required fields fails the whole fetch to null rather than dropping that
        // one event.
        assertNull(runBlocking { catalogue.fetchEvents() })
        body = "down"
        // A backend error also ends in null, so the result alone does not tell a failure from a
        // malformed body.
        assertNull(runBlocking { catalogue.fetchEvents() })
    }
}
