/*
 * Turns receipt data into one ESC/POS byte stream for a 384-dot-wide printer. The stream runs in
 * this order: header, event lines, amount, optional dedication and QR code, serial, optional
 * buyer, then feed and cut. Each free-text line goes through printLine, which sends ASCII as text
 * and anything else as an image from the rasterizer.
 */
package com.caltatro.edge.boxoffice.print

import com.caltatro.edge.unicode.EscPosAlign
import com.caltatro.edge.unicode.EscPosBuilder
import com.caltatro.edge.unicode.TicketTemplate

object ReceiptBuilder {
    const val RECEIPT_WIDTH_DOTS = 384

    fun build(data: ReceiptData, rasterizer: BurmeseRasterizer): ByteArray {
        val b = EscPosBuilder().initialize()

        // The logo is drawn only when bytes exist and the height is positive. Otherwise a bold
        // text wordmark is printed.
        if (data.tenantLogoBytes != null && data.tenantLogoHeightDots > 0) {
            b.align(EscPosAlign.CENTER)
            b.raster(
                widthDots = RECEIPT_WIDTH_DOTS,
                heightDots = data.tenantLogoHeightDots,
                bitmap = data.tenantLogoBytes,
            )
            b.feed(1)
        } else {
            b.align(EscPosAlign.CENTER).emphasis(true).line("CaltaTro").emphasis(false)
        }

        val template = TicketTemplate.from(data.eventCategory)
        b.align(EscPosAlign.CENTER)
        printLine(b, template.accentSymbol, rasterizer)
        b.align(EscPosAlign.LEFT)
        printLine(b, data.eventNameEn, rasterizer)
        printLine(b, data.eventNameMy, rasterizer)
        printLine(b, data.eventDate, rasterizer)
        printLine(b, data.venueLabel, rasterizer)
        printLine(b, data.ticketTypeName, rasterizer)
        // The amount line is always sent as plain text and never rasterized.
        b.line("Amount: ${data.amountMmk} ${data.currency}")

        if (!data.dedication.isNullOrBlank()) {
            printLine(b, data.dedication, rasterizer)
        }

        if (data.qrPayloadText.isNotBlank()) {
            b.align(EscPosAlign.CENTER)
            b.qrCode(data.qrPayloadText)
            b.feed(1)
        }

        b.align(EscPosAlign.CENTER)
        b.line(data.qrSerial)

        if (data.attendeeName.isNotBlank()) {
            b.align(EscPosAlign.LEFT)
            b.line("Buyer:")
            printLine(b, data.attendeeName, rasterizer)
        }

        return b.feed(2)
            .cut()
            .build()
    }

    private fun printLine(b: EscPosBuilder, text: String, rasterizer: BurmeseRasterizer) {
        if (text.isBlank()) return
        // A single character above 0x7F rasterizes the whole line at full receipt width. Blank
        // lines are skipped entirely.
        val hasNonAscii = text.any { it.code > 0x7f }
        if (hasNonAscii) {
            val image = rasterizer.render(text, RECEIPT_WIDTH_DOTS)
            b.raster(image.widthDots, image.heightDots, image.bytes)
        } else {
            b.line(text)
        }
    }
}
