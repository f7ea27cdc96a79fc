package com.caltatro.edge.apiclient

/**
 * A ticket type. `faceValueMmk` and `taxComponentMmk` are amounts in
 * `currency`; `nameEn`/`nameMy` give the EN/MY name pair.
 */
public data class CatalogTicketType(
    val id: String,
    val eventId: String,
    val nameEn: String,
    val nameMy: String,
    val faceValueMmk: Long,
    val taxComponentMmk: Long,
    val currency: String,
    val taxInclusive: Boolean,
    /** Total inventory. */
    val inventoryTotal: Int,
    /** Sold so far. */
    val soldCount: Int,
    val visibility: String,
    val minPerOrder: Int,
    val maxPerOrder: Int,
)
