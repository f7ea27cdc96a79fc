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
     * with UnsupportedOperationException — Phase 2 feature.
     */
    fun readNfc_IoAF18A(timeoutMs: Int): Any? =
        Result.failure<Any?>(UnsupportedOperationException(
            "NFC/RFID is a Phase 2 (Pro+) capability; not implemented in Phase 1a"
        ))
}
