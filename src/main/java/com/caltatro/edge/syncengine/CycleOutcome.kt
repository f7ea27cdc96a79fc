package com.caltatro.edge.syncengine

/** Aggregated outcome of a full sync cycle. */
data class CycleOutcome(val pull: PullOutcome?, val push: PushOutcome, val retryable: Boolean)
