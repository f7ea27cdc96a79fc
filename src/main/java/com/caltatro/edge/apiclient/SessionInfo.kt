/*
 * Holds a session token, which SessionCodec requires, with an optional tenant id.
 */
package com.caltatro.edge.apiclient

data class SessionInfo(
    val token: String,
    val tenantId: String?,
)
