/*
 * Defines the Room table of ticket types, with one row per id, each linked to an event through
 * eventId.
 */
package com.caltatro.edge.localstore.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores each constructor property as a column; because id is the primary key, inserting a
 * duplicate id follows the conflict strategy of the insert call.
 */
@Entity(tableName = "ticket_types")
data class TicketTypeEntity(
    @PrimaryKey val id: String,
    val eventId: String,
    val nameEn: String,
    val nameMy: String,
    val faceValueMmk: Long,
    val taxComponentMmk: Long,
    val currency: String,
    val taxInclusive: Boolean,
    val inventoryTotal: Int,
    val soldCount: Int,
    val visibility: String,
    val minPerOrder: Int,
    val maxPerOrder: Int,
)
