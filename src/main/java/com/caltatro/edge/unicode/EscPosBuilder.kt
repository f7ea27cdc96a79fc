package com.caltatro.edge.unicode

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

/**
 * Streaming ESC/POS command builder. Returns a [ByteArray]
 * you can stream to the printer's transport.
 *
 * Decision logic: if [text] contains ANY Myanmar codepoint (per
 * [CodepointPitfalls.containsMyanmar]), the text is rasterized to a
 * bitmap and emitted via [rasterImage]. For ASCII-only, text mode is
 * used directly.
 */
class EscPosBuilder(
    private val rasterizer: BurmeseRasterizer? = BurmeseRasterizer()
) {
    companion object {
        const val ESC: Byte = 0x1B
        const val GS: Byte = 0x1D
        const val LF: Byte = 0x0A

        private const val LUM_R = 299
        private const val LUM_G = 587
        private const val LUM_B = 114
        private const val LUM_DEN = 1000
        private const val BLACK_THRESHOLD = 128
    }

    private val out = ByteArrayOutputStream()

    /** Initialize the printer. */
    fun initialize(): EscPosBuilder {
        out.write(byteArrayOf(ESC, 0x40))
        return this
    }

    /** Set alignment for subsequent text. */
    fun align(a: EscPosAlign): EscPosBuilder {
        out.write(byteArrayOf(ESC, 0x61, a.n))
        return this
    }

    fun emphasis(on: Boolean): EscPosBuilder {
        out.write(byteArrayOf(ESC, 0x45, if (on) 1 else 0))
        return this
    }

    /** Text mode for ASCII; rasterize-then-image for Burmese. */
    fun text(s: String): EscPosBuilder {
        if (CodepointPitfalls.containsMyanmar(s)) {
            val rast = rasterizer
                ?: throw IllegalArgumentException(
                    "EscPosBuilder.text() received Myanmar text but no BurmeseRasterizer is configured; " +
                    "pass one to the EscPosBuilder constructor"
                )
            rasterImage(rast.rasterize(s))
        } else {
            out.write(s.toByteArray(Charsets.US_ASCII))
        }
        return this
    }

    fun line(s: String): EscPosBuilder { text(s); return newline() }

    fun newline(): EscPosBuilder { out.write(LF.toInt()); return this }

    /** Feed [lines] blank lines (`ESC d n`). */
    fun feed(lines: Int = 1): EscPosBuilder {
        out.write(byteArrayOf(ESC, 0x64, lines.coerceIn(0, 255).toByte()))
        return this
    }

    /** GS v 0 raster bit-image. [bitmap] is row-major packed bits. */
    fun raster(widthDots: Int, heightDots: Int, bitmap: ByteArray): EscPosBuilder {
        require(widthDots > 0 && heightDots > 0) { "raster dimensions must be positive" }
        val widthBytes = (widthDots + 7) / 8
        require(widthBytes <= 0xFFFF && heightDots <= 0xFFFF) {
            "raster too large for GS v 0: widthBytes=$widthBytes heightDots=$heightDots (max 65535 each)"
        }
        val expected = widthBytes * heightDots
        require(bitmap.size >= expected) {
            "bitmap is ${bitmap.size}B, need ${expected}B for ${widthDots}x${heightDots}"
        }
        out.write(
            byteArrayOf(
                GS, 0x76, 0x30, 0x00,
                (widthBytes and 0xFF).toByte(), (widthBytes shr 8).toByte(),
                (heightDots and 0xFF).toByte(), (heightDots shr 8).toByte(),
            ),
        )
        out.write(bitmap, 0, expected)
        return this
    }

    /** Convenience: convert any Android [Bitmap] to mono and emit. */
    fun rasterImage(image: Bitmap): EscPosBuilder {
        val w = image.width
        val h = image.height
        require(w > 0 && h > 0) { "bitmap dimensions must be positive" }
        val pixels = IntArray(w * h)
        image.getPixels(pixels, 0, w, 0, 0, w, h)

        val widthBytes = (w + 7) / 8
        val bitmap = ByteArray(widthBytes * h)

        for (y in 0 until h) {
            for (x in 0 until w) {
                val c = pixels[y * w + x]
                val r = (c shr 16) and 0xFF
                val g = (c shr 8) and 0xFF
                val b = c and 0xFF
                val luma = (r * LUM_R + g * LUM_G + b * LUM_B) / LUM_DEN
                if (luma < BLACK_THRESHOLD) {
                    val byteIndex = y * widthBytes + x / 8
                    val bit = 7 - (x % 8)
                    bitmap[byteIndex] = (bitmap[byteIndex].toInt() or (1 shl bit)).toByte()
                }
            }
        }
        return raster(w, h, bitmap)
    }

    fun qrCode(payload: String): EscPosBuilder {
        val bytes = payload.toByteArray(Charsets.UTF_8)
        // GS ( k: model 2, module size 6, error correction M.
        out.write(byteArrayOf(GS, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00))
        out.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06))
        out.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31))
        val storeLen = bytes.size + 3
        // Store the data in the symbol area, then print it.
        out.write(byteArrayOf(GS, 0x28, 0x6B, (storeLen and 0xFF).toByte(), (storeLen shr 8).toByte(), 0x31, 0x50, 0x30))
        out.write(bytes)
        out.write(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30))
        return this
    }

    fun cut(): EscPosBuilder {
        out.write(byteArrayOf(GS, 0x56, 0x00))
        return this
    }

    /** Returns the accumulated bytes. Does *not* finalize. */
    fun build(): ByteArray = out.toByteArray()
}
