package com.caltatro.edge.syncengine

/** Revocation feed page with an optional [cursor]. */
internal data class RevocationFeed(val cursor: Long?, val revocations: List<RevocationEntry>)
