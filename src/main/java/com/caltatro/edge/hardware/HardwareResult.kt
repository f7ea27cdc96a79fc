/*
 * Outcome of a hardware call: success, failure with a readable reason, or an unsupported
 * operation.
 */
package com.caltatro.edge.hardware

/** Result type for hardware operations. */
sealed interface HardwareResult {
    data object Ok : HardwareResult {
        override fun toString(): String = ""
    }
    data class Failed(val reason: String) : HardwareResult
    data object Unsupported : HardwareResult
}
