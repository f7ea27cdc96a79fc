// Stand-in for CameraX's Preview use case: it keeps the surface provider it is given; the
// stand-in camera draws nothing on it.
package androidx.camera.core

class Preview private constructor() : UseCase() {
    /** Where preview frames would be drawn. */
    interface SurfaceProvider

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}
