package com.caltatro.edge.unicode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Rasterizes Burmese text into a 384-dot-wide black-on-white [Bitmap] for
 * ESC/POS thermal printing.
 *
 * For ASCII-only text (no Myanmar codepoints) the printing path uses
 * text mode; this rasterizer is only called once
 * [CodepointPitfalls.containsMyanmar] returns `true`.
 */
class BurmeseRasterizer(
    private val typeface: Typeface? = null
) {
    companion object {
        const val WIDTH_DOTS: Int = 384
        const val DEFAULT_FONT_SIZE: Float = 24f
        const val LINE_SPACING_MULTIPLIER: Float = 1.0f
    }

    /**
     * Returns a 384-dot-wide [Bitmap] of [text] rasterized at
     * [fontSize]. The bitmap height is the natural StaticLayout height.
     */
    fun rasterize(text: String, fontSize: Float = DEFAULT_FONT_SIZE): Bitmap {
        val paint = TextPaint().apply {
            color = android.graphics.Color.BLACK
            textSize = fontSize
            typeface = this@BurmeseRasterizer.typeface ?: Typeface.create("sans-serif", Typeface.NORMAL)
        }
        val layout = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, WIDTH_DOTS)
            .setLineSpacing(0f, LINE_SPACING_MULTIPLIER)
            .setIncludePad(false)
            .build()

        val height = layout.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(WIDTH_DOTS, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(android.graphics.Color.WHITE)
        layout.draw(canvas)
        return bitmap
    }
}
