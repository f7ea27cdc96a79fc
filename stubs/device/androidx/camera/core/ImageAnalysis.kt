// Stand-in for CameraX's ImageAnalysis use case: each frame the camera delivers goes to the
// analyzer on the analyzer's executor; a frame that finds no analyzer is closed at once.
package androidx.camera.core

import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    @Volatile
    private var target: Pair<Executor, Analyzer>? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        target = executor to analyzer
    }

    internal fun deliver(frame: ImageProxy) {
        val (executor, analyzer) = target ?: return frame.close()
        executor.execute { analyzer.analyze(frame) }
    }

    class Builder {
        fun setBackpressureStrategy(strategy: Int): Builder = this

        fun build(): ImageAnalysis = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
