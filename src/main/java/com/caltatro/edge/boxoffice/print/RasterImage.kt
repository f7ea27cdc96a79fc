/*
 * Holds a printable bitmap with its size in dots. Equality and hashing compare byte content, so
 * two images with the same dimensions and bytes are equal, which a data class's default array
 * reference comparison would not give.
 */
package com.caltatro.edge.boxoffice.print

/** Raster image data for ESC/POS printing. */
data class RasterImage(
    val widthDots: Int,
    val heightDots: Int,
    val bytes: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RasterImage) return false
        return widthDots == other.widthDots &&
            heightDots == other.heightDots &&
            bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int {
        var result = widthDots
        result = 31 * result + heightDots
        result = 31 * result + bytes.contentHashCode()
        return result
    }
}
