package com.caltatro.edge.localstore.entities

/**
 * Cached wallet balance.
 */
data class BalanceCacheEntity(
    val id: Int = 1,
    val currentBalanceMmk: Long,
    val lastSyncedAt: Long,
    val localEstimateMmk: Long,
    val lowBalanceThresholdMmk: Long,
    val exhaustedFlag: Int,
)
