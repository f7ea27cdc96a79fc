package com.caltatro.edge.apiclient

/**
 * Client contract surface for the cloud Edge API.
 *
 * Every body is a stub that throws `NotImplementedError`.
 */
interface EdgeApi {

    // --- events ------------------------------------------------------------

    suspend fun eventsList(): ApiResult<String> {
        TODO("stub: GET /api/v1/events")
    }

    // --- ticket_types ------------------------------------------------------

    suspend fun ticketTypesList(eventId: String): ApiResult<String> {
        TODO("stub: GET /api/v1/events/{eventId}/ticket_types")
    }

    // --- sessions ----------------------------------------------------------

    suspend fun createSession(bodyJson: String): ApiResult<String> {
        TODO("stub: POST /api/v1/sessions")
    }

    /**
     * Unlike createSession, this takes no body, so the session is named only by the id in the
     * path.
     */
    suspend fun destroySession(sessionId: String): ApiResult<String> {
        TODO("stub: DELETE /api/v1/sessions/{sessionId}")
    }

    // --- gates -------------------------------------------------------------

    suspend fun gatesList(eventId: String): ApiResult<String> {
        TODO("stub: GET /api/v1/events/{eventId}/gates")
    }

    /**
     * Creation is scoped under an event, while get, update and delete below address a gate by its
     * own id with no event id.
     */
    suspend fun gateCreate(eventId: String, bodyJson: String): ApiResult<String> {
        TODO("stub: POST /api/v1/events/{eventId}/gates")
    }

    suspend fun gateGet(gateId: String): ApiResult<String> {
        TODO("stub: GET /api/v1/gates/{gateId}")
    }

    suspend fun gateUpdate(gateId: String, bodyJson: String): ApiResult<String> {
        TODO("stub: PUT /api/v1/gates/{gateId}")
    }

    suspend fun gateDelete(gateId: String): ApiResult<String> {
        TODO("stub: DELETE /api/v1/gates/{gateId}")
    }

    // --- scan_events -------------------------------------------------------

    suspend fun scanEventsBulk(
        eventId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        // The idempotencyKey is passed apart from bodyJson, as on every issued-ticket write and on
        // securityEventsCreate, but never on gate or session writes.
        TODO("stub: POST /api/v1/events/{eventId}/scan_events/bulk")
    }

    // --- validity_cache ----------------------------------------------------

    suspend fun validityCache(
        eventId: String,
        since: String?,
    ): ApiResult<String> {
        // A null since is a legal argument here, as it is for revocations.
        TODO("stub: GET /api/v1/events/{eventId}/validity_cache")
    }

    // --- revocations -------------------------------------------------------

    suspend fun revocations(since: String?): ApiResult<String> {
        TODO("stub: GET /api/v1/revocations")
    }

    /**
     * Takes no event id and no idempotency key, unlike the single-ticket issuedTicketRevoke.
     */
    suspend fun revocationsBulk(bodyJson: String): ApiResult<String> {
        TODO("stub: POST /api/v1/revocations/bulk")
    }

    // --- issued_tickets ----------------------------------------------------

    suspend fun issuedTicketsCreate(
        eventId: String,
        ticketTypeId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        TODO("stub: POST /api/v1/events/{eventId}/ticket_types/{ticketTypeId}/issued_tickets")
    }

    /**
     * Reissue, revoke and refund share one signature and address a ticket by its id alone, whereas
     * creation needs both event and ticket type ids.
     */
    suspend fun issuedTicketReissue(
        ticketId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        TODO("stub: POST /api/v1/issued_tickets/{ticketId}/reissue")
    }

    suspend fun issuedTicketRevoke(
        ticketId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        TODO("stub: POST /api/v1/issued_tickets/{ticketId}/revoke")
    }

    suspend fun issuedTicketRefund(
        ticketId: String,
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        TODO("stub: POST /api/v1/issued_tickets/{ticketId}/refund")
    }

    // --- credit_packs ------------------------------------------------------

    suspend fun creditPacksBalance(): ApiResult<String> {
        TODO("stub: GET /api/v1/credit_packs/balance")
    }

    // --- security_events ---------------------------------------------------

    suspend fun securityEventsCreate(
        bodyJson: String,
        idempotencyKey: String,
    ): ApiResult<String> {
        TODO("stub (hand-off): POST /api/v1/security_events")
    }
}
