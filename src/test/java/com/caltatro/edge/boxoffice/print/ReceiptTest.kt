/*
 * Checks the bytes ReceiptBuilder and EscPosBuilder emit, reading them as ISO-8859-1 so each byte
 * is one char and command runs can be matched as substrings. A fake rasterizer records each text
 * it is asked to draw and returns a fixed 16×1 image, which shows which lines become images and
 * what the raster header holds.
 */
package com.caltatro.edge.boxoffice.print

import com.caltatro.edge.unicode.EscPosBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReceiptTest {
    private val rendered = mutableListOf<String>()
    private val rasterizer = object : BurmeseRasterizer {
        override fun render(text: String, maxWidthDots: Int): RasterImage {
            rendered += text
            return RasterImage(16, 1, byteArrayOf(0x0F, 0xF0.toByte()))
        }
    }

    private fun String.bytes() = toByteArray(Charsets.ISO_8859_1)
    private fun ByteArray.text() = String(this, Charsets.ISO_8859_1)

    @Test fun burmeseLinesAreRasterisedAndAsciiLinesPrintAsText() {
        val bytes = ReceiptBuilder.build(
            ReceiptData("Jazz Night", "ဂျက်ဇ် ညချမ်း", "Standard", 25_000L, "MMK", "RT0123456789ABCD", "မမ", "p1:x"),
            rasterizer,
        ).text()
        // Only the Burmese name and the Burmese buyer reach the rasterizer; the English name,
        // labels and serial print as text.
        assertEquals(listOf("ဂျက်ဇ် ညချမ်း", "မမ"), rendered)
        assertTrue("Jazz Night\n" in bytes && "Buyer:\n" in bytes && "RT0123456789ABCD\n" in bytes)
        // 16 dots wide is 2 bytes per row, so the header gives width 2 and height 1, each as low
        // then high byte, followed by the two bitmap bytes.
        assertTrue("\u001Dv0\u0000\u0002\u0000\u0001\u0000\u000F\u00F0" in bytes)
        // With no logo, the brand name prints as text between the same command given 1 and then 0.
        assertTrue("\u001B\u0045\u0001CaltaTro\n\u001B\u0045\u0000" in bytes)
    }

    @Test fun blankQrPayloadAndBuyerAreLeftOut() {
        val bytes = ReceiptBuilder.build(ReceiptData("Gala", "", "VIP", 1L, "MMK", "RT1", ""), rasterizer).text()
        assertFalse("\u001D(k" in bytes)
        assertFalse("Buyer:" in bytes)
        // With no QR or buyer, the serial line is followed directly by the feed and the cut.
        assertTrue(bytes.endsWith("RT1\n\u001Bd\u0002\u001DV\u0000"))
    }

    @Test fun aLogoPrintsAsAFullWidthRasterInsteadOfTheName() {
        // 96 bytes over 2 rows is 48 bytes, 384 dots, per row; the header carries 48 (0x30) and 2.
        val logo = ByteArray(48 * 2) { 0x55 }
        val bytes = ReceiptBuilder.build(ReceiptData("Gala", "", "VIP", 1L, "MMK", "RT1", "", tenantLogoBytes = logo, tenantLogoHeightDots = 2), rasterizer)
        assertTrue("\u001Dv0\u0000\u0030\u0000\u0002\u0000".bytes().let { h -> bytes.text().contains(h.text()) })
        assertFalse("CaltaTro" in bytes.text())
    }

    @Test fun qrStoreLengthSpansTwoBytes() {
        val payload = "x".repeat(300)
        val bytes = EscPosBuilder(null).qrCode(payload).build()
        val store = byteArrayOf(0x1D, 0x28, 0x6B, 0x2F, 0x01, 0x31, 0x50, 0x30)
        // After 25 setup bytes, the store command's length reads 0x2F + 0x01 × 256 = 303, which is
        // the payload plus 3.
        assertArrayEquals(store, bytes.copyOfRange(25, 33))
        assertArrayEquals(byteArrayOf(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30), bytes.copyOfRange(bytes.size - 8, bytes.size))
        // 33 bytes up to the payload, the 300-byte payload, then the 8-byte print command.
        assertEquals(33 + 300 + 8, bytes.size)
    }

    @Test fun rasterRefusesABitmapShorterThanItsSize() {
        // 16 dots over 2 rows needs 4 bytes, so 3 must be refused.
        assertTrue(runCatching { EscPosBuilder(null).raster(16, 2, ByteArray(3)) }.isFailure)
    }
}
