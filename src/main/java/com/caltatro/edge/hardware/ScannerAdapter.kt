package com.caltatro.edge.hardware

/** Scanner port. */
interface ScannerAdapter {

    /** Start scanning. [onScan] delivers the raw payload; [onError] carries reader errors. */
    fun start(onScan: (String) -> Unit, onError: (Throwable) -> Unit)

    /** Stop scanning. */
    fun stop()

    /** Vibrate the device. */
    fun vibrate(pattern: VibratePattern)

    /** Beep. */
    fun beep(tone: BeepTone)

    /**
     * Read an NFC/RFID tag within [timeoutMs]. Default implementation fails
     * with UnsupportedOperationException.
     */
    fun readNfc(timeoutMs: Int): Result<String> =
        Result.failure(UnsupportedOperationException(
            "NFC/RFID is a Pro+ capability; not implemented"
        ))
}
