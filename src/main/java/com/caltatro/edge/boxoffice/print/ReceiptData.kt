package com.caltatro.edge.boxoffice.print

/**
 * The presentation value object for a printed ticket slip.
 *
 * The event name is carried in both scripts: [eventNameEn] and [eventNameMy].
 *
 * @property tenantLogoBytes the tenant logo bytes, or null when there is none;
 * [tenantLogoHeightDots] is its height in dots (0 by default).
 */
data class ReceiptData(
    val eventNameEn: String,
    val eventNameMy: String,
    val ticketTypeName: String,
    val amountMmk: Long,
    val currency: String,
    val qrSerial: String,
    val attendeeName: String,
    val qrPayloadText: String = "",
    val eventDate: String = "",
    val venueLabel: String = "",
    val eventCategory: String = "",
    val tenantLogoBytes: ByteArray? = null,
    val tenantLogoHeightDots: Int = 0,
    /** The per-ticket dedication; null when there is none. */
    val dedication: String? = null,
)
