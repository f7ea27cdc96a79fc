package com.caltatro.edge.apiclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ticket-type list response: `{ "ticket_types": [...] }`.
 */
@Serializable
data class TicketTypesResponseDto(
    @SerialName("ticket_types") val ticketTypes: List<TicketTypeDto> = emptyList(),
)
