package com.caltatro.edge.boxoffice.print.adapter

import com.caltatro.edge.hardware.HardwareResult
import com.caltatro.edge.hardware.PrinterAdapter
import com.caltatro.edge.hardware.PrinterStatus
import com.caltatro.edge.hardware.Receipt

/**
 * [PrinterAdapter] that no-ops a print (`Ok`, never throws), reports the cash drawer
 * as `Unsupported`, and always reports `UNKNOWN` status.
 */
class NoOpPrinterAdapter : PrinterAdapter {
    /**
     * Nothing is printed, yet callers always see success.
     */
    override fun printReceipt(receipt: Receipt): HardwareResult = HardwareResult.Ok

    /**
     * This returns Unsupported rather than Ok, so callers can tell that no drawer opened.
     */
    override fun openCashDrawer(): HardwareResult = HardwareResult.Unsupported

    override fun status(): PrinterStatus = PrinterStatus.UNKNOWN
}
