package com.caltatro.edge.boxoffice.print

/** Renders text that cannot be printed as plain ASCII (e.g. Burmese) as a raster image. */
interface BurmeseRasterizer {
    /** Returns a raster image of [text] no wider than [maxWidthDots]. */
    fun render(text: String, maxWidthDots: Int): RasterImage
}
