/*
 * Exercises the hardware adapters under Robolectric with native graphics. The printer writes to a
 * file, a byte stream or a failing stream, and its raw output is read back so copies, the cut and
 * the drawer command can be compared byte for byte. Scanner tests start the scanner, let the main
 * looper run, push one frame through ProcessCameraProvider.showFrame, let it run again, then check
 * the callback list and the scans value, which stop clears.
 */
package com.caltatro.edge.hardware

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HardwareExampleTest {
    /**
     * Two copies, so the file holds the receipt bytes twice.
     */
    private val receipt = StructuredReceipt(
        "Inya Lake Jazz Night", "2027-05-02 19:00", "Lake gate", listOf("Standard", "25,000 MMK"), "RT0123456789ABCD", copies = 2,
    )

    private fun qrImage(text: String): Bitmap {
        // Draws each cell of a 240×240 QR matrix as one black or white pixel.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        return Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply {
            for (y in 0 until 240) for (x in 0 until 240) setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
    }

    /**
     * Idles the main looper 50 times with a 10 ms pause each, so callbacks that arrive late still
     * run before the asserts.
     */
    private fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /** The README's example. */
    @Test fun printsAReceiptToAFileAndScansAQrImage() {
        // The path is relative to the working directory.
        val file = File("target/receipt.bin")
        file.outputStream().use { out ->
            val printer = PrinterAdapter.create(out) as EscPosPrinterAdapter
            check(printer.printReceipt(receipt) == HardwareResult.Ok)
            // Cut and drawer follow both copies, so together they form the file's last 8 bytes.
            printer.cutPaper()
            printer.openCashDrawer()
        }

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scanner = CameraScannerAdapter(context, ProcessLifecycleOwner.get())
        val scanned = mutableListOf<String>()
        scanner.attachPreview(PreviewView(context))
        // onError rethrows, so any scanner error fails the test.
        scanner.start(onScan = { scanned += it }, onError = { throw it })
        settle()
        ProcessCameraProvider.showFrame(qrImage("v1:ticket RT0123456789ABCD"))
        settle()
        println("scanned: $scanned")

        val bytes = file.readBytes()
        // Dropping the 8 trailing cut and drawer bytes and halving leaves one copy's length.
        val one = (bytes.size - 8) / 2
        assertArrayEquals(bytes.copyOfRange(0, one), bytes.copyOfRange(one, 2 * one)) // two copies
        // The cut sequence (3 bytes), then the drawer command (5 bytes).
        assertTrue(String(bytes, Charsets.ISO_8859_1).endsWith("\u001DV\u0000\u001Bp\u0000\u0019\u00FA"))
        assertEquals(listOf("v1:ticket RT0123456789ABCD"), scanned)
        assertEquals("v1:ticket RT0123456789ABCD", scanner.scans.value)
        scanner.stop()
        assertNull(scanner.scans.value)
    }

    @Test fun aFrameWithoutAQrCodeDeliversNothing() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val scanner = CameraScannerAdapter(context, ProcessLifecycleOwner.get())
        val scanned = mutableListOf<String>()
        scanner.attachPreview(PreviewView(context))
        scanner.start(onScan = { scanned += it }, onError = { throw it })
        settle()
        // An all-white frame holds no QR code.
        ProcessCameraProvider.showFrame(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        settle()
        assertTrue(scanned.isEmpty())
        assertNull(scanner.scans.value)
        scanner.shutdown()
    }

    @Test fun aFailingStreamIsReportedAsFailed() {
        val broken = object : OutputStream() {
            // Every write throws, so each adapter call fails on its first byte.
            override fun write(b: Int) = throw java.io.IOException("paper jam")
        }
        val printer = EscPosPrinterAdapter(broken)
        // The failure message is a fixed prefix followed by the exception's message.
        assertEquals(HardwareResult.Failed("print write failed: paper jam"), printer.printReceipt(Receipt(byteArrayOf(1, 2))))
        assertTrue(printer.cutPaper() is HardwareResult.Failed)
        assertTrue(printer.openCashDrawer() is HardwareResult.Failed)
    }

    @Test fun copiesRepeatTheBytes() {
        val out = ByteArrayOutputStream()
        PrinterAdapter.create(out).printReceipt(Receipt(byteArrayOf(7, 8), copies = 3))
        // copies = 3 writes the two bytes three times, with nothing between them.
        assertArrayEquals(byteArrayOf(7, 8, 7, 8, 7, 8), out.toByteArray())
    }
}
