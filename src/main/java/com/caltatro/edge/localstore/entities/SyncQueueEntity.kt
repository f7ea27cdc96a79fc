package com.caltatro.edge.localstore.entities

/**
 * Entity for a queued sync operation.
 */
data class SyncQueueEntity(
    val opId: String,
    val opType: String,
    val payloadJson: String,
    val createdAt: Long,
    val status: String,
    val attemptCount: Int
)
