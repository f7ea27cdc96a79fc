package com.caltatro.edge.apiclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Event list item.
 */
@Serializable
data class EventDto(
    val id: String,
    val slug: String,
    val status: String,
    @SerialName("name_en") val nameEn: String,
    @SerialName("name_my") val nameMy: String,
    @SerialName("starts_at") val startsAt: String? = null,
    @SerialName("ends_at") val endsAt: String? = null,
    @SerialName("free_entry") val freeEntry: Boolean = false,
)
