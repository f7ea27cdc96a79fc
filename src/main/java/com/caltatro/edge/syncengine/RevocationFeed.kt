package com.caltatro.edge.syncengine

/** Revocation feed page with an optional [cursor]. */
data class RevocationFeed(val cursor: Long?, val revocations: List<RevocationEntry>)
