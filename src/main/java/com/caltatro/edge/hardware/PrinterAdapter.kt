package com.caltatro.edge.hardware

import java.io.OutputStream

/**
 * Printer port. A receipt is an already-laid-out ESC/POS byte payload.
 * Implementation: `EscPosPrinterAdapter`.
 */
interface PrinterAdapter {

    /** Print a receipt (may print [Receipt.copies] copies). */
    fun printReceipt(receipt: Receipt): HardwareResult

    /** Current printer state. */
    fun status(): PrinterStatus

    /** Open the cash drawer attached to the printer. */
    fun openCashDrawer(): HardwareResult

    companion object Factory {
        fun create(outputStream: OutputStream): PrinterAdapter =
            EscPosPrinterAdapter(outputStream)
    }
}
