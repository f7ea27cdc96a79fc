package com.caltatro.edge.apiclient

/** Result type so callers don't catch exceptions. */
sealed interface ApiResult<out T> {
    data class Ok<T>(val value: T) : ApiResult<T>
    /**
     * Typed as Nothing so that, with out T, one Err fits any ApiResult<T>.
     */
    data class Err(val code: Int, val message: String, val cause: Throwable? = null) : ApiResult<Nothing>
}
