package com.caltatro.edge.apiclient

/** A published event. */
public data class CatalogEvent(
    val id: String,
    val slug: String,
    val status: String,
    val nameEn: String,
    val nameMy: String,
    val startsAt: String?,
    val endsAt: String?,
    val freeEntry: Boolean,
)
