package com.caltatro.edge.hardware

/** Event emitted when a tailgate is detected at the gate. */
data class TailgateEvent(val detectedAtEpochMs: Long)
