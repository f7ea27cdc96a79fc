package com.caltatro.edge.hardware

/** Structured receipt with event details, body lines and a QR serial. */
data class StructuredReceipt(
    val eventName: String,
    val eventDate: String,
    val gateName: String,
    val lines: List<String>,
    val qrSerial: String,
    val label: String = "",
    val copies: Int = 1
) {
    /**
     * Zero or negative copies throws IllegalArgumentException when the receipt is built.
     */
    init {
        require(copies >= 1) { "copies must be >= 1, was $copies" }
    }
}
