// Stand-in for CameraX's CameraSelector: the stand-in camera has one lens, the back one.
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
