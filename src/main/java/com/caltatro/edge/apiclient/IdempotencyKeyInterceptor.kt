/*
 * Adds an Idempotency-Key header from UuidV7.generate to each POST or PUT request passing through
 * OkHttp. Other methods, and requests that already carry the header, go on unchanged.
 */
package com.caltatro.edge.apiclient

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a fresh [HEADER_NAME] UUIDv7 for every [IdempotencyPolicy.requiresIdempotencyKey] call unless the
 * caller already set the header.
 */
class IdempotencyKeyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        if (!IdempotencyPolicy.requiresIdempotencyKey(original.method)) {
            return chain.proceed(original)
        }
        // A key the caller already set is kept as is, so the server receives the caller's value
        // rather than a newly generated one.
        if (original.header(HEADER_NAME) != null) {
            return chain.proceed(original)
        }
        val request = original.newBuilder()
            .header(HEADER_NAME, newIdempotencyKey())
            .build()
        return chain.proceed(request)
    }

    private fun newIdempotencyKey(): String = UuidV7.generate()

    companion object {
        const val HEADER_NAME = "Idempotency-Key"
    }
}
