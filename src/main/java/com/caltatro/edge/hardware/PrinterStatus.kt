/*
 * Printer states that a PrinterAdapter can report from its status call.
 */
package com.caltatro.edge.hardware

/** Printer state. */
enum class PrinterStatus {
    ONLINE,
    OUT_OF_PAPER,
    COVER_OPEN,
    OFFLINE,
    UNKNOWN
}
