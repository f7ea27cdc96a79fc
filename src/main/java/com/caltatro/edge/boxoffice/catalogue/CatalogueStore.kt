package com.caltatro.edge.boxoffice.catalogue

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType

/**
 * The persisted catalogue — events plus their ticket types. Read-only surface.
 */
interface CatalogueStore {
    /** Cached events, or empty. */
    fun events(): List<CatalogEvent>

    /** Ticket types for an event; empty if none cached. */
    fun ticketTypes(eventId: String): List<CatalogTicketType>
}
