package com.caltatro.edge.boxoffice.catalogue

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType

/**
 * Mirrors the server catalogue into the local store. On each call it fetches
 * the event list and then, per event, the ticket-type catalogue. A failed
 * **events** fetch replaces nothing; a failed **ticket-type** fetch for one
 * event leaves that event's cached types untouched (partial sync applies only
 * what succeeded).
 */
class CatalogueSyncService(
    private val fetchEvents: suspend () -> List<CatalogEvent>?,
    private val fetchTicketTypes: suspend (String) -> List<CatalogTicketType>?,
    private val writer: CatalogueWriter,
) {
    suspend fun refresh() {
        val events = fetchEvents() ?: return // offline / error: keep cache
        // Events are saved before any ticket-type fetch, so a later failure in the loop still
        // keeps the new event list.
        writer.replaceEvents(events)

        for (event in events) {
            // A null result skips only this event, and its earlier cached types stay.
            val types = fetchTicketTypes(event.id) ?: continue
            writer.replaceTicketTypes(event.id, types)
        }
    }
}
