// Stand-in for CameraX (androidx.camera, not served here), with only the members the hardware
// library's CameraScannerAdapter calls. Its camera has no lens: ProcessCameraProvider.showFrame
// hands it the frames it "sees".
package androidx.camera.core

/** A use case that can be bound to the camera. */
abstract class UseCase
