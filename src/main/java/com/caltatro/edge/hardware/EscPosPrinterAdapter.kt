/*
 * Sends ESC/POS command bytes to a printer over an output stream. buildBytes lays structured
 * receipts out into bytes, which then take the same path as raw receipts. Each write is flushed.
 * Any exception becomes HardwareResult.Failed, carrying the exception's message, or its class name
 * when the message is null.
 */
package com.caltatro.edge.hardware

import com.caltatro.edge.unicode.BurmeseRasterizer
import com.caltatro.edge.unicode.EscPosAlign
import com.caltatro.edge.unicode.EscPosBuilder
import java.io.OutputStream

/**
 * ESC/POS thermal-printer adapter. Structured receipts are laid out with
 * [EscPosBuilder] using [BurmeseRasterizer].
 */
class EscPosPrinterAdapter(
    private val out: OutputStream,
    private val rasterizer: BurmeseRasterizer = BurmeseRasterizer(),
) : PrinterAdapter {

    /**
     * Writes the whole payload once per copy. If a write fails on, say, the second of three
     * copies, the first copy has already gone out and Failed is returned.
     */
    override fun printReceipt(receipt: Receipt): HardwareResult = try {
        repeat(receipt.copies) {
            out.write(receipt.escPosBytes)
            out.flush()
        }
        HardwareResult.Ok
    } catch (e: Exception) {
        HardwareResult.Failed("print write failed: ${e.message ?: e::class.java.simpleName}")
    }

    /** Lay out a structured receipt as ESC/POS bytes and print it. */
    fun printReceipt(receipt: StructuredReceipt): HardwareResult =
        printReceipt(Receipt(buildBytes(receipt), receipt.label, receipt.copies))

    fun cutPaper(): HardwareResult = try {
        // GS V 0 is the ESC/POS full paper cut.
        out.write(byteArrayOf(EscPosBuilder.GS, 0x56, 0x00))
        out.flush()
        HardwareResult.Ok
    } catch (e: Exception) {
        HardwareResult.Failed("cut write failed: ${e.message ?: e::class.java.simpleName}")
    }

    /**
     * Returns ONLINE without reading anything from the printer.
     */
    override fun status(): PrinterStatus = PrinterStatus.ONLINE

    override fun openCashDrawer(): HardwareResult {
        return try {
            // ESC p: pulse drawer pin 2, 50 ms on, 500 ms off.
            out.write(byteArrayOf(EscPosBuilder.ESC, 0x70, 0x00, 0x19, 0xFA.toByte()))
            out.flush()
            HardwareResult.Ok
        } catch (e: Exception) {
            HardwareResult.Failed("cash-drawer write failed: ${e.message ?: e::class.java.simpleName}")
        }
    }

    /**
     * Header lines are centred, while item lines and the serial are left-aligned, with one fed
     * line before the serial.
     */
    private fun buildBytes(r: StructuredReceipt): ByteArray = EscPosBuilder(rasterizer)
        .initialize()
        .align(EscPosAlign.CENTER)
        .line(r.eventName)
        .line(r.eventDate)
        .line(r.gateName)
        .align(EscPosAlign.LEFT)
        .also { b -> r.lines.forEach { b.line(it) } }
        .feed(1)
        .line(r.qrSerial)
        .line("Powered by Gatewise")
        .cut()
        .build()
}
