/*
 * Fetches the event list, and the ticket types of one event, through EdgeApi, decodes each JSON
 * body with the held Json instance, and maps the DTOs field for field onto catalogue models. An
 * API error and a decoding failure both end in the same null result.
 */
package com.caltatro.edge.apiclient

import kotlinx.serialization.json.Json

/**
 * Read-side layer over [EdgeApi] for the public catalogue. The two fetch
 * functions return `null` when the request fails or the response body can't
 * be parsed.
 */
class EdgeApiCatalogue(
    private val api: EdgeApi,
    private val json: Json = Json { ignoreUnknownKeys = true },
) {

    // An empty events array yields an empty list, not null, so callers can tell "no events" apart
    // from a failed fetch.
    suspend fun fetchEvents(): List<CatalogEvent>? =
        when (val r = api.eventsList()) {
            is ApiResult.Ok -> runCatching {
                // By default, unknown keys are ignored, but malformed JSON or a missing required
                // field throws, and runCatching turns that into null.
                json.decodeFromString(EventsResponseDto.serializer(), r.value)
                    .events.map { it.toModel() }
            }.getOrNull()
            is ApiResult.Err -> null
        }

    // The eventId is passed to the API unchanged, with no checking.
    suspend fun fetchTicketTypes(eventId: String): List<CatalogTicketType>? =
        when (val r = api.ticketTypesList(eventId)) {
            is ApiResult.Ok -> runCatching {
                json.decodeFromString(TicketTypesResponseDto.serializer(), r.value)
                    .ticketTypes.map { it.toModel() }
            }.getOrNull()
            is ApiResult.Err -> null
        }

    // ── Mappers (DTO → model) ──────────────────────────────────────────

    private fun EventDto.toModel() = CatalogEvent(
        id = id,
        slug = slug,
        status = status,
        nameEn = nameEn,
        nameMy = nameMy,
        startsAt = startsAt,
        endsAt = endsAt,
        freeEntry = freeEntry,
    )

    // Amounts, inventory and per-order limits are copied as they are, with no conversion or range
    // checks.
    private fun TicketTypeDto.toModel() = CatalogTicketType(
        id = id,
        eventId = eventId,
        nameEn = nameEn,
        nameMy = nameMy,
        faceValueMmk = faceValueMmk,
        taxComponentMmk = taxComponentMmk,
        currency = currency,
        taxInclusive = taxInclusive,
        inventoryTotal = inventoryTotal,
        soldCount = soldCount,
        visibility = visibility,
        minPerOrder = minPerOrder,
        maxPerOrder = maxPerOrder,
    )
}
