package com.caltatro.edge.hardware

/**
 * Adapter for an event-gate barrier/turnstile.
 */
interface TurnstileAdapter {
    /**
     * Each TailgateEvent carries its detection time as epoch milliseconds.
     */
    fun onTailgateDetected(callback: (TailgateEvent) -> Unit)
    fun openGate(durationMs: Int): HardwareResult
    fun status(): TurnstileStatus
}
