/*
 * Holds one ticket type of an event as read from or written to JSON, with kotlinx.serialization
 * mapping the snake_case keys to Kotlin properties.
 */
package com.caltatro.edge.apiclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless the first five fields are present. Any other missing key takes its
 * default, so an absent sold_count decodes as 0 and an absent currency as MMK.
 */
@Serializable
data class TicketTypeDto(
    val id: String,
    @SerialName("event_id") val eventId: String,
    @SerialName("name_en") val nameEn: String,
    @SerialName("name_my") val nameMy: String,
    @SerialName("face_value_mmk") val faceValueMmk: Long,
    @SerialName("tax_component_mmk") val taxComponentMmk: Long = 0L,
    val currency: String = "MMK",
    @SerialName("tax_inclusive") val taxInclusive: Boolean = true,
    @SerialName("inventory_total") val inventoryTotal: Int = 0,
    @SerialName("sold_count") val soldCount: Int = 0,
    val visibility: String = "public",
    @SerialName("min_per_order") val minPerOrder: Int = 1,
    @SerialName("max_per_order") val maxPerOrder: Int = 10,
)
