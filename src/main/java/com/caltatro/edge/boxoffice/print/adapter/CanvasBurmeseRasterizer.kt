package com.caltatro.edge.boxoffice.print.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

import com.caltatro.edge.boxoffice.print.BurmeseRasterizer
import com.caltatro.edge.boxoffice.print.RasterImage

/**
 * Android [BurmeseRasterizer] that draws text onto a [Bitmap] via a [Paint] +
 * [Canvas.drawText] and packs it into a row-major 1-bit raster (bit = 1 → black dot).
 *
 * @param textSizePx glyph size in pixels.
 * @param typeface the typeface to draw with — default [Typeface.DEFAULT].
 */
class CanvasBurmeseRasterizer(
    private val textSizePx: Float = 28f,
    private val typeface: Typeface = Typeface.DEFAULT,
) : BurmeseRasterizer {

    override fun render(text: String, maxWidthDots: Int): RasterImage {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = this@CanvasBurmeseRasterizer.typeface
            textSize = textSizePx
            color = Color.BLACK
        }
        // Size the bitmap to the font's full vertical extent (ascent + descent) so
        // glyph parts above the baseline are not clipped.
        val top = -paint.ascent()
        val bottom = paint.descent()
        // Bitmap.createBitmap rejects a zero size, so there is at least one row.
        val heightPx = (top + bottom).toInt().coerceAtLeast(1)
        // Each row spans at least one full packed byte.
        val widthPx = maxWidthDots.coerceAtLeast(8)

        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Putting the baseline at y = top places the ascent at row 0.
        canvas.drawText(text, 0f, top, paint)

        // Rows round up to whole bytes. A width of 300 dots gives 38 bytes, and the 4 padding bits
        // stay 0, which is white.
        val widthBytes = (widthPx + 7) / 8
        val packed = ByteArray(widthBytes * heightPx)
        for (y in 0 until heightPx) {
            for (x in 0 until widthPx) {
                val pixel = bitmap.getPixel(x, y)
                val luminance =
                    (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
                if (luminance < LUMINANCE_THRESHOLD) {
                    val idx = y * widthBytes + (x ushr 3)
                    // The leftmost dot is the most significant bit. For x = 10, the mask is 0x80
                    // ushr 2 = 0x20, set in byte y * widthBytes + 1.
                    packed[idx] = (packed[idx].toInt() or (0x80 ushr (x and 7))).toByte()
                }
            }
        }
        bitmap.recycle()
        return RasterImage(widthDots = widthPx, heightDots = heightPx, bytes = packed)
    }

    private companion object {
        // Anything darker than this is treated as a set dot.
        const val LUMINANCE_THRESHOLD = 128
    }
}
