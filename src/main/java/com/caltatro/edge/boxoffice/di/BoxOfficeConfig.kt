package com.caltatro.edge.boxoffice.di

/** Edge build config. */
data class BoxOfficeConfig(
    val baseUrl: String,
    /** Commission rate in basis points. */
    val commissionRateBps: Int,
    /**
     * Switch for uploading security events; off by default.
     */
    val securityEventUpload: Boolean = false,
)
