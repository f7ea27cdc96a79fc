package com.caltatro.edge.apiclient

/**
 * Which HTTP methods require an `Idempotency-Key`: only `POST` and `PUT`.
 */
object IdempotencyPolicy {

    fun requiresIdempotencyKey(httpMethod: String): Boolean {
        // Case-insensitive, so "post" matches; PATCH and DELETE get no key.
        val m = httpMethod.uppercase()
        return m == "POST" || m == "PUT"
    }
}
