/*
 * Maps each remote edge API operation onto an OkHttp request against one base URL under /api/v1
 * and returns the response body as a string inside an ApiResult. Each public method builds its
 * request in a lambda and passes it to call, which runs both the lambda and the blocking execute
 * on the io dispatcher and turns the outcome into Ok or Err. The lambdas wrap their builders in
 * authorized, which reads the TokenProvider when the request is built, so a token set or cleared
 * between calls applies to the next call. Only createSession skips authorized. The scan, issue,
 * security-event and issued-ticket action writes also set an Idempotency-Key header from the
 * caller's key.
 */
package com.caltatro.edge.apiclient

import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [EdgeApi] over OkHttp. One base URL; every request except session creation
 * carries "Authorization: Bearer <token>" from the [TokenProvider] when a token
 * is held. Responses are handed back as the raw body string.
 *
 * The mutating writes that take an [idempotencyKey] send it as the
 * Idempotency-Key header.
 */
class OkHttpEdgeApi(
    baseUrl: String,
    private val client: OkHttpClient,
    private val tokenProvider: TokenProvider,
    private val io: CoroutineDispatcher = Dispatchers.IO,
) : EdgeApi {

    private val base = baseUrl.trimEnd('/')

    override suspend fun validityCache(eventId: String, since: String?): ApiResult<String> =
        call {
            // optional `since` delta cursor.
            val b = "$base$API_V1/events/$eventId/validity_cache".toHttpUrl().newBuilder()
            // A null or empty since both leave the query parameter off, which requests the full
            // cache rather than a delta; addQueryParameter percent-encodes the cursor value.
            if (!since.isNullOrEmpty()) b.addQueryParameter("since", since)
            // The token is read here, inside the lambda, so it is fetched on the io dispatcher for
            // each call rather than once at construction.
            authorized(Request.Builder().url(b.build()).get()).build()
        }

    override suspend fun scanEventsBulk(
        eventId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> = call {
        authorized(
            Request.Builder().url("$base$API_V1/events/$eventId/scan_events/bulk")
                .post(bodyJson.toRequestBody(JSON_MEDIA))
                .header("Idempotency-Key", idempotencyKey)
        ).build()
    }

    override suspend fun issuedTicketsCreate(
        eventId: String,
        ticketTypeId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> = call {
        authorized(
            Request.Builder().url("$base$API_V1/events/$eventId/ticket_types/$ticketTypeId/issued_tickets")
                .post(bodyJson.toRequestBody(JSON_MEDIA))
                .header("Idempotency-Key", idempotencyKey)
        ).build()
    }

    override suspend fun securityEventsCreate(
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> = call {
        authorized(
            Request.Builder().url("$base$API_V1/security_events")
                .post(bodyJson.toRequestBody(JSON_MEDIA))
                .header("Idempotency-Key", idempotencyKey)
        ).build()
    }

    override suspend fun creditPacksBalance(): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/credit_packs/balance").get()).build() }

    override suspend fun eventsList(): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/events").get()).build() }

    override suspend fun ticketTypesList(eventId: String): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/events/$eventId/ticket_types").get()).build() }

    override suspend fun revocations(since: String?): ApiResult<String> =
        call {
            val b = "$base$API_V1/revocations".toHttpUrl().newBuilder()
            // Uses the same cursor rule as validityCache: a null or empty since omits the
            // parameter.
            if (!since.isNullOrEmpty()) b.addQueryParameter("since", since)
            authorized(Request.Builder().url(b.build()).get()).build()
        }

    // Session creation is sent without a bearer token.
    override suspend fun createSession(bodyJson: String): ApiResult<String> = call {
        // No authorized wrapper, so this request carries no Authorization header even when a token
        // is held.
        Request.Builder().url("$base$API_V1/sessions")
            .post(bodyJson.toRequestBody(JSON_MEDIA))
            .build()
    }

    override suspend fun destroySession(sessionId: String): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/sessions/$sessionId").delete()).build() }

    override suspend fun gatesList(eventId: String): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/events/$eventId/gates").get()).build() }

    override suspend fun gateCreate(eventId: String, bodyJson: String): ApiResult<String> = call {
        // Unlike the ticket and scan writes, gate create, update and delete send no
        // Idempotency-Key header from this class.
        authorized(Request.Builder().url("$base$API_V1/events/$eventId/gates").post(bodyJson.toRequestBody(JSON_MEDIA))).build()
    }

    override suspend fun gateGet(gateId: String): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/gates/$gateId").get()).build() }

    override suspend fun gateUpdate(gateId: String, bodyJson: String): ApiResult<String> = call {
        authorized(Request.Builder().url("$base$API_V1/gates/$gateId").put(bodyJson.toRequestBody(JSON_MEDIA))).build()
    }

    override suspend fun gateDelete(gateId: String): ApiResult<String> =
        call { authorized(Request.Builder().url("$base$API_V1/gates/$gateId").delete()).build() }

    override suspend fun revocationsBulk(bodyJson: String): ApiResult<String> = call {
        authorized(Request.Builder().url("$base$API_V1/revocations/bulk").post(bodyJson.toRequestBody(JSON_MEDIA))).build()
    }

    override suspend fun issuedTicketReissue(ticketId: String, bodyJson: String, idempotencyKey: String): ApiResult<String> =
        issuedTicketAction(ticketId, "reissue", bodyJson, idempotencyKey)

    override suspend fun issuedTicketRevoke(ticketId: String, bodyJson: String, idempotencyKey: String): ApiResult<String> =
        issuedTicketAction(ticketId, "revoke", bodyJson, idempotencyKey)

    override suspend fun issuedTicketRefund(ticketId: String, bodyJson: String, idempotencyKey: String): ApiResult<String> =
        issuedTicketAction(ticketId, "refund", bodyJson, idempotencyKey)

    /**
     * Shared by reissue, revoke and refund, which differ only in the last path segment; ticketId
     * "t1" with "revoke" posts to /api/v1/issued_tickets/t1/revoke.
     */
    private suspend fun issuedTicketAction(
        ticketId: String,
        action: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> = call {
        authorized(
            Request.Builder().url("$base$API_V1/issued_tickets/$ticketId/$action")
                .post(bodyJson.toRequestBody(JSON_MEDIA))
                .header("Idempotency-Key", idempotencyKey)
        ).build()
    }

    /**
     * Only IOException is turned into an Err; other exceptions, such as the
     * IllegalArgumentException that toHttpUrl or url throws for a malformed URL, reach the caller.
     */
    private suspend fun call(
        buildRequest: () -> Request,
    ): ApiResult<String> = withContext(io) {
        try {
            // use closes the response after the block, which releases the connection even when the
            // body is never read further.
            client.newCall(buildRequest()).execute().use { resp ->
                val text = resp.body?.string() ?: ""
                // isSuccessful covers codes 200 through 299; for any other code the body that was
                // read is dropped, and Err carries only the code and "HTTP <code>".
                if (resp.isSuccessful) ApiResult.Ok(text)
                else ApiResult.Err(resp.code, "HTTP ${resp.code}")
            }
        } catch (io: IOException) {
            // Code 0 marks a failure with no HTTP status, such as a refused connection or timeout,
            // which keeps it apart from real server codes.
            ApiResult.Err(0, "transport failure: ${io.message}", cause = io)
        }
    }

    /**
     * Adds the Bearer token when one is held; without a token the call stays
     * anonymous.
     */
    private fun authorized(b: Request.Builder): Request.Builder {
        // header replaces any Authorization value already on the builder instead of adding a
        // second one.
        tokenProvider.currentToken()?.let { b.header("Authorization", "Bearer $it") }
        return b
    }

    companion object {
        private const val API_V1 = "/api/v1"
        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()

        /**
         * Convenience factory; by default the client is wired with the
         * [IdempotencyKeyInterceptor].
         */
        fun create(
            baseUrl: String,
            tokenProvider: TokenProvider,
            client: OkHttpClient = defaultClient(),
        ): OkHttpEdgeApi = OkHttpEdgeApi(baseUrl, client, tokenProvider)

        /**
         * Each call builds a new OkHttpClient with its own connection pool, so each create call
         * that omits client gets a separate one.
         */
        fun defaultClient(): OkHttpClient =
            OkHttpClient.Builder().addInterceptor(IdempotencyKeyInterceptor()).build()
    }
}
