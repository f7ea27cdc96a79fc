// Stand-in for ML Kit's barcode scanning client (its AAR runs only on a device): decodes the QR
// code in a frame with ZXing and answers with a real play-services Task.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.Closeable

interface BarcodeScanner : Closeable {
    /** The codes found in [image]; an empty list when there is none. */
    fun process(image: InputImage): Task<List<Barcode>>

    override fun close()
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = object : BarcodeScanner {
        @Volatile
        private var closed = false

        override fun process(image: InputImage): Task<List<Barcode>> {
            if (closed) return Tasks.forException(IllegalStateException("barcode scanner is closed"))
            if (Barcode.FORMAT_QR_CODE !in options.formats) return Tasks.forResult(emptyList())
            val source = PlanarYUVLuminanceSource(
                image.luminance, image.width, image.height, 0, 0, image.width, image.height, false,
            )
            return try {
                val result = QRCodeReader().decode(
                    BinaryBitmap(HybridBinarizer(source)),
                    mapOf(DecodeHintType.TRY_HARDER to true),
                )
                Tasks.forResult(listOf(Barcode(result.text)))
            } catch (_: ReaderException) {
                // No readable QR code in this frame.
                Tasks.forResult(emptyList())
            }
        }

        override fun close() {
            closed = true
        }
    }
}
