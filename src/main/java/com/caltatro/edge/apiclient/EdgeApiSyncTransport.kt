/*
 * Turns each sync-engine request into one EdgeApi call and folds that call's outcome into a
 * TransportResult. Push methods send caller-built JSON along with an idempotency key. Fetch
 * methods decode the returned JSON text with the shared Json instance into engine types. Beyond
 * the api and json it holds, the class keeps no state, so its methods need no call order. A decode
 * failure in either direction becomes code -1 with retryable false.
 */
package com.caltatro.edge.apiclient

import com.caltatro.edge.apiclient.dto.IssuanceOpPayload
import com.caltatro.edge.apiclient.dto.IssuanceRequestDto
import com.caltatro.edge.apiclient.dto.IssuanceResponseDto
import com.caltatro.edge.apiclient.dto.RevocationsResponseDto
import com.caltatro.edge.apiclient.dto.ValidityCacheResponseDto
import com.caltatro.edge.syncengine.IssuanceConfirm
import com.caltatro.edge.syncengine.RevocationEntry
import com.caltatro.edge.syncengine.RevocationFeed
import com.caltatro.edge.syncengine.SyncTransport
import com.caltatro.edge.syncengine.TransportResult
import com.caltatro.edge.syncengine.ValidityFeed
import com.caltatro.edge.syncengine.ValidityTicket

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Adapts the typed [EdgeApi] into the SyncEngine's [SyncTransport]:
 *  - decodes the validity-cache + revocations JSON responses into the
 *    platform-agnostic types,
 *  - encodes the issuance request body from a stored op payload,
 *  - maps the ApiResult success / failure into TransportResult,
 *  - flags the retryable error codes (network 0, 429, 5xx), leaving
 *    everything else as a non-retryable Err.
 */
class EdgeApiSyncTransport(
    private val api: EdgeApi,
    private val json: Json = Json { ignoreUnknownKeys = true; encodeDefaults = true },
) : SyncTransport {

    // The stored payload carries the event and ticket type ids, which go into the call itself, and
    // the remaining fields are re-encoded as the request body. The idempotency key passes through
    // unchanged.
    override suspend fun pushIssuance(bodyJson: String, idempotencyKey: String): TransportResult<IssuanceConfirm> {
        val payload = try {
            json.decodeFromString<IssuanceOpPayload>(bodyJson)
        } catch (t: Throwable) {
            // Returning here skips the network call entirely. The same stored text would fail to
            // decode again, so the error is marked not retryable.
            return TransportResult.Err(DECODE_FAILED, "issuance op decode failed: ${t.message}", retryable = false)
        }
        // With encodeDefaults = true in the default Json, fields still holding their default
        // values are written into the body rather than omitted.
        val requestBody = json.encodeToString(
            IssuanceRequestDto.serializer(),
            IssuanceRequestDto(
                paymentMethod = payload.paymentMethod,
                amountPaidMmk = payload.amountPaidMmk,
                qrSerial = payload.qrSerial,
                seatIds = payload.seatIds,
            ),
        )

        // An Ok here only means the call succeeded. Its body text is decoded separately below, and
        // that decode can still fail.
        return when (val r = api.issuedTicketsCreate(payload.eventId, payload.ticketTypeId, requestBody, idempotencyKey)) {
            is ApiResult.Ok -> try {
                val resp = json.decodeFromString<IssuanceResponseDto>(r.value)
                TransportResult.Ok(
                    IssuanceConfirm(
                        ticketId = resp.id,
                        qrSerial = resp.qrSerial,
                        qrPayload = resp.qrPayload,
                        hmacSignatureB64 = resp.hmacSignature,
                        signingKeyVersion = resp.signingKeyVersion,
                    ),
                )
            } catch (t: Throwable) {
                // The call itself returned Ok, yet a body that fails to decode is reported as -1
                // and not retried.
                TransportResult.Err(DECODE_FAILED, "issuance response decode failed: ${t.message}", retryable = false)
            }
            is ApiResult.Err -> TransportResult.Err(r.code, r.message, retryable = r.code.isRetryable())
        }
    }

    override suspend fun fetchValidity(eventId: String, since: String?): TransportResult<ValidityFeed> =
        when (val r = api.validityCache(eventId, since)) {
            is ApiResult.Ok -> try {
                // With ignoreUnknownKeys, extra fields in the response are skipped. A missing
                // required field or malformed JSON still throws and lands in the catch below.
                val dto = json.decodeFromString<ValidityCacheResponseDto>(r.value)
                TransportResult.Ok(dto.toValidityFeed())
            } catch (t: Throwable) {
                TransportResult.Err(DECODE_FAILED, "validity_cache decode failed: ${t.message}", retryable = false)
            }
            is ApiResult.Err -> TransportResult.Err(r.code, r.message, retryable = r.code.isRetryable())
        }

    // The batch text is forwarded without being decoded, so this method has no DECODE_FAILED case.
    // Any Ok response body is discarded.
    override suspend fun pushScanBatch(eventId: String, batchJson: String, idempotencyKey: String): TransportResult<Unit> =
        when (val r = api.scanEventsBulk(eventId, batchJson, idempotencyKey)) {
            is ApiResult.Ok -> TransportResult.Ok(Unit)
            is ApiResult.Err -> TransportResult.Err(r.code, r.message, retryable = r.code.isRetryable())
        }

    // Works like pushScanBatch but without an event id. The body is sent as given, and only the
    // success or failure of the call is kept.
    override suspend fun pushSecurityEvent(bodyJson: String, idempotencyKey: String): TransportResult<Unit> =
        when (val r = api.securityEventsCreate(bodyJson, idempotencyKey)) {
            is ApiResult.Ok -> TransportResult.Ok(Unit)
            is ApiResult.Err -> TransportResult.Err(r.code, r.message, retryable = r.code.isRetryable())
        }

    // The numeric cursor is sent as its decimal string, so 1700 becomes "1700", and a null cursor
    // stays null.
    override suspend fun fetchRevocations(since: Long?): TransportResult<RevocationFeed> =
        when (val r = api.revocations(since?.toString())) {
            is ApiResult.Ok -> try {
                val dto = json.decodeFromString<RevocationsResponseDto>(r.value)
                TransportResult.Ok(dto.toRevocationFeed())
            } catch (t: Throwable) {
                TransportResult.Err(DECODE_FAILED, "revocations decode failed: ${t.message}", retryable = false)
            }
            is ApiResult.Err -> TransportResult.Err(r.code, r.message, retryable = r.code.isRetryable())
        }

    // Copies each ticket field by field into ValidityTicket. An empty ticket list yields a feed
    // with an empty list and the response's cacheVersion.
    private fun ValidityCacheResponseDto.toValidityFeed() = ValidityFeed(
        cacheVersion = cacheVersion,
        tickets = tickets.map { t ->
            ValidityTicket(
                ticketId = t.ticketId,
                status = t.status,
                zoneIds = t.zoneIds,
                validFrom = t.validFrom,
                validTo = t.validTo,
                signingKeyVersion = t.signingKeyVersion,
                hmacSignatureB64 = t.hmacSignatureB64,
                signaturePayloadHashB64 = t.signaturePayloadHashB64,
                reEntryPolicy = t.reEntryPolicy,
                reEntryCountRemaining = t.reEntryCountRemaining,
                issuedAt = t.issuedAt,
            )
        },
    )

    // The response's syncedAtCursor becomes the feed cursor. Each revocation keeps its own
    // syncedAt next to its ticket id, time and reason.
    private fun RevocationsResponseDto.toRevocationFeed() = RevocationFeed(
        cursor = syncedAtCursor,
        revocations = revocations.map { r ->
            RevocationEntry(ticketId = r.ticketId, revokedAt = r.revokedAt, revokeReason = r.revokeReason, syncedAt = r.syncedAt)
        },
    )

    // -1 lies outside every retryable range, so isRetryable(-1) is false. By contrast, 0, 429 and
    // 503 (inside 500..599) are all true.
    private companion object {
        /** Synthetic status for a body/response we couldn't decode. */
        const val DECODE_FAILED = -1
    }

    /** Network failure (code 0), rate limited (429), or server error → retry. */
    private fun Int.isRetryable(): Boolean = this == 0 || this == 429 || this in 500..599
}
