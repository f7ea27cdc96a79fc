package com.caltatro.edge.syncengine

/** One pulled validity-cache slice; [cacheVersion] is the cursor for the next pull. */
data class ValidityFeed(val cacheVersion: String, val tickets: List<ValidityTicket>)
