/*
 * Puts the catalogue read and write interfaces on top of two Room DAOs, one for events and one for
 * ticket types, which are linked by eventId. Private extension functions copy every field one to
 * one between the apiclient models and the entity classes. Reads map each stored row to a model,
 * and writes map models to entities before passing them to the DAOs.
 */
package com.caltatro.edge.boxoffice.catalogue.adapter

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType
import com.caltatro.edge.boxoffice.catalogue.CatalogueStore
import com.caltatro.edge.boxoffice.catalogue.CatalogueWriter
import com.caltatro.edge.localstore.dao.EventDao
import com.caltatro.edge.localstore.dao.TicketTypeDao
import com.caltatro.edge.localstore.entities.EventEntity
import com.caltatro.edge.localstore.entities.TicketTypeEntity

/**
 * Room-backed [CatalogueStore] + [CatalogueWriter]. `replaceEvents` upserts
 * the given event set. `replaceTicketTypes` wipes that event's prior types
 * then inserts, so a removed server type disappears.
 */
class RoomCatalogueStore(
    private val eventDao: EventDao,
    private val ticketTypeDao: TicketTypeDao,
) : CatalogueStore, CatalogueWriter {
    override fun events(): List<CatalogEvent> = eventDao.getAll().map { it.toModel() }

    override fun ticketTypes(eventId: String): List<CatalogTicketType> =
        ticketTypeDao.forEvent(eventId).map { it.toModel() }

    /**
     * Nothing here deletes events that are missing from the given list, so an event dropped by the
     * server stays cached. Ticket types behave differently.
     */
    override fun replaceEvents(events: List<CatalogEvent>) {
        eventDao.upsertAll(events.map { it.toEntity() })
    }

    override fun replaceTicketTypes(
        eventId: String,
        types: List<CatalogTicketType>,
    ) {
        // The clear must run before the insert: in the reverse order it would delete the rows just
        // written. An empty types list leaves the event with no cached types.
        ticketTypeDao.clearForEvent(eventId)
        ticketTypeDao.upsertAll(types.map { it.toEntity() })
    }

    /**
     * Both directions copy the same field set. A column added to the entity or the model must be
     * added to both mappers, or round trips will lose it.
     */
    private fun EventEntity.toModel() =
        CatalogEvent(
            id = id, slug = slug, status = status, nameEn = nameEn, nameMy = nameMy,
            startsAt = startsAt, endsAt = endsAt, freeEntry = freeEntry,
        )

    private fun CatalogEvent.toEntity() =
        EventEntity(
            id = id, slug = slug, status = status, nameEn = nameEn, nameMy = nameMy,
            startsAt = startsAt, endsAt = endsAt, freeEntry = freeEntry,
        )

    /**
     * Same rule as the event mappers. All thirteen ticket-type fields must match between this
     * function and toEntity below.
     */
    private fun TicketTypeEntity.toModel() =
        CatalogTicketType(
            id = id, eventId = eventId, nameEn = nameEn, nameMy = nameMy,
            faceValueMmk = faceValueMmk, taxComponentMmk = taxComponentMmk,
            currency = currency, taxInclusive = taxInclusive,
            inventoryTotal = inventoryTotal, soldCount = soldCount,
            visibility = visibility, minPerOrder = minPerOrder, maxPerOrder = maxPerOrder,
        )

    private fun CatalogTicketType.toEntity() =
        TicketTypeEntity(
            id = id, eventId = eventId, nameEn = nameEn, nameMy = nameMy,
            faceValueMmk = faceValueMmk, taxComponentMmk = taxComponentMmk,
            currency = currency, taxInclusive = taxInclusive,
            inventoryTotal = inventoryTotal, soldCount = soldCount,
            visibility = visibility, minPerOrder = minPerOrder, maxPerOrder = maxPerOrder,
        )
}
