/*
 * Holds one event's id, cache version string and list of tickets, decoded from a serialized reply.
 */
package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized keys are event_id and cache_version, while tickets keeps its property name.
 */
@Serializable
data class ValidityCacheResponseDto(
    @SerialName("event_id") val eventId: String,
    @SerialName("cache_version") val cacheVersion: String,
    val tickets: List<TicketDto>,
)
