package com.caltatro.edge.syncengine

/** Outcome of one [SyncTransport] call; [Err.retryable] tells the coordinator to try again later. */
sealed interface TransportResult<out T> {
    data class Ok<T>(val value: T) : TransportResult<T>

    data class Err(val code: Int, val message: String, val retryable: Boolean) : TransportResult<Nothing>
}
