package com.caltatro.edge.boxoffice.auth

/**
 * Operator login credentials.
 */
data class OperatorCredentials(
    val tenantSlug: String,
    val email: String,
    val password: String,
)
