package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Revocations delta: the server's cursor and the revocations synced after `since`.
 */
@Serializable
data class RevocationsResponseDto(
    @SerialName("synced_at_cursor") val syncedAtCursor: Long? = null,
    val revocations: List<RevocationDto> = emptyList(),
)
