// Stand-in for ML Kit's InputImage (its barcode AAR runs only on a device): keeps the luminance
// plane of a camera frame for the stand-in barcode scanner (which reads it unrotated).
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(
    val luminance: ByteArray,
    val width: Int,
    val height: Int,
) {
    companion object {
        /** Copies the first (Y) plane of a YUV frame, row by row. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val luminance = ByteArray(image.width * image.height)
            for (y in 0 until image.height) {
                for (x in 0 until image.width) {
                    luminance[y * image.width + x] = buffer.get(y * plane.rowStride + x * plane.pixelStride)
                }
            }
            return InputImage(luminance, image.width, image.height)
        }
    }
}
