package com.caltatro.edge.apiclient

import kotlinx.serialization.Serializable

/**
 * Event list response: `{ "events": [...] }`.
 */
@Serializable
data class EventsResponseDto(
    val events: List<EventDto> = emptyList(),
)
