/*
 * Drives the back camera through CameraX, showing a preview and decoding QR codes from analysis
 * frames with ML Kit. Each decoded string goes both to the start callback and to the scans flow.
 * Binding needs a camera provider, which start fetches asynchronously, and a preview view from
 * attachPreview; whichever arrives last triggers bindCamera. stop unbinds the camera, and shutdown
 * also releases the barcode client and the analysis thread.
 */
package com.caltatro.edge.hardware

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Minimal `ScannerAdapter` implementation using CameraX + ML Kit for QR codes.
 * Exposes observable state for the current scan result.
 */
class CameraScannerAdapter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
) : ScannerAdapter {

    /**
     * Holds the latest decoded QR string, or null after clearScan or stop; the UI reads it through
     * scans.
     */
    private val _scans = MutableStateFlow<String?>(null)
    /** Last successful scan string, exposed for the UI. */
    val scans: StateFlow<String?> = _scans.asStateFlow()

    /**
     * A single thread for frame analysis, so frames are handled one at a time off the main thread.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()

    private val barcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    )

    /**
     * Set by the future listener in start and reused by later bindCamera calls; it stays null
     * until that future completes.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewView: PreviewView? = null
    private var onScan: ((String) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    /**
     * Lets attachPreview know whether start already ran, so a view attached afterwards still binds
     * the camera.
     */
    @Volatile private var started = false

    fun attachPreview(view: PreviewView) {
        previewView = view
        if (started) bindCamera()
    }

    fun detachPreview() {
        previewView = null
    }

    fun clearScan() {
        _scans.value = null
    }

    override fun start(onScan: (String) -> Unit, onError: (Throwable) -> Unit) {
        this.onScan = onScan
        this.onError = onError
        started = true
        // getInstance completes asynchronously; the listener runs on the main thread, and a
        // failure of get or of binding reaches onError.
        val future = ProcessCameraProvider.getInstance(context)
        future.addListener({
            try {
                cameraProvider = future.get()
                bindCamera()
            } catch (t: Throwable) {
                onError(t)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Returns without doing anything unless both the provider and the preview view exist.
     * unbindAll runs first, so a repeat call replaces the earlier preview and analysis use cases
     * instead of adding more.
     */
    private fun bindCamera() {
        val provider = cameraProvider ?: return
        val view = previewView ?: return

        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(view.surfaceProvider)
        // Keep-only-latest drops frames that arrive while one is still being analysed.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(cameraExecutor) { imageProxy -> analyzeFrame(imageProxy) }

        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        try {
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, selector, preview, analysis)
        } catch (t: Throwable) {
            onError?.invoke(t)
        }
    }

    /**
     * Each frame must be closed to release it. A frame with no image is closed at once; otherwise
     * it is closed only after ML Kit's task finishes, whether that task succeeded or failed.
     */
    private fun analyzeFrame(imageProxy: ImageProxy) {
        @Suppress("UnsafeOptInUsageError")
        val image = imageProxy.image ?: run {
            imageProxy.close()
            return
        }
        val input = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
        barcodeScanner.process(input)
            .addOnSuccessListener { barcodes ->
                val raw = barcodes.firstOrNull { it.rawValue != null }?.rawValue
                // Only the first barcode with a raw value counts, and a frame without one changes
                // nothing. The same code seen in consecutive frames fires onScan each time.
                if (raw != null) {
                    _scans.value = raw
                    onScan?.invoke(raw)
                }
            }
            .addOnFailureListener { error ->
                onError?.invoke(error)
            }
            .addOnCompleteListener {
                imageProxy.close()
            }
    }

    /**
     * The provider reference is kept, but started becomes false, so attachPreview will not rebind
     * until start is called again.
     */
    override fun stop() {
        started = false
        cameraProvider?.unbindAll()
        // Note: cameraProvider/previewView are reused if re-attached.
        _scans.value = null
    }

    /**
     * Stops first, so the camera is unbound before the scanner and the executor are released.
     */
    fun shutdown() {
        stop()
        barcodeScanner.close()
        cameraExecutor.shutdown()
    }

    override fun vibrate(pattern: VibratePattern) {
        // No-op.
    }

    override fun beep(tone: BeepTone) {
        // No-op.
    }
}
