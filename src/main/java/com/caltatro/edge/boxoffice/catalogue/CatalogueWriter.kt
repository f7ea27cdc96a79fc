package com.caltatro.edge.boxoffice.catalogue

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType

/**
 * Write side used by [CatalogueSyncService] to mirror the server catalogue.
 */
interface CatalogueWriter {
    fun replaceEvents(events: List<CatalogEvent>)

    /**
     * Callers pass the full list for eventId; the Room implementation drops cached types missing
     * from it.
     */
    fun replaceTicketTypes(
        eventId: String,
        types: List<CatalogTicketType>,
    )
}
