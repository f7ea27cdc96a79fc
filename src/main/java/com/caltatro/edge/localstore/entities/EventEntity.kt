/*
 * Holds one event's id, slug, status, two names, optional start and end strings, and free-entry
 * flag.
 */
package com.caltatro.edge.localstore.entities

data class EventEntity(
    val id: String,
    val slug: String,
    val status: String,
    val nameEn: String,
    val nameMy: String,
    val startsAt: String?,
    val endsAt: String?,
    val freeEntry: Boolean,
)
