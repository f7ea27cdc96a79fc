package com.caltatro.edge.boxoffice.balance

/**
 * Immutable view of the on-device credit-balance ledger.
 *
 * All amounts are MMK-denominated.
 *
 * [currentBalanceMmk] is the last-known balance read from the backend.
 * [localEstimateMmk] is the on-device estimate. [exhausted] marks the ledger
 * as exhausted.
 */
data class CreditBalance(
    val currentBalanceMmk: Long,
    val localEstimateMmk: Long,
    val lowBalanceThresholdMmk: Long,
    val exhausted: Boolean,
    val lastSyncedAtEpochMs: Long = 0L,
)
