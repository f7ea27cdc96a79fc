package com.caltatro.edge.boxoffice.balance

/**
 * The on-device credit-balance ledger.
 *
 * Pure state transitions over [CreditBalance], keyed in MMK.
 *
 * Rules:
 *  - On fresh read ([onBalanceRead]) `currentBalanceMmk == localEstimateMmk`
 *    and the threshold is recomputed.
 *  - [onExhaustedSignal] sends the ledger straight to exhausted.
 *  - `lowBalanceThresholdMmk` defaults to [LOW_BALANCE_PERCENT]% of the
 *    last-known balance.
 */
object BalanceSync {
    /** The default warn floor: 5% of the last-known balance. */
    const val LOW_BALANCE_PERCENT: Int = 5

    /** Compute the 5% warn floor for a given balance. Pure helper. */
    fun defaultThresholdMmk(balanceMmk: Long): Long {
        // Zero or negative balances get a zero floor rather than a negative one; onBalanceRead
        // marks such a ledger exhausted.
        if (balanceMmk <= 0L) return 0L
        // Multiplying before dividing keeps small balances exact up to the floor: 200000 gives
        // 10000, 39 gives 1, 19 gives 0.
        return (balanceMmk * LOW_BALANCE_PERCENT) / 100L
    }

    /**
     * Snapshot the backend balance into the local ledger. The local estimate
     * is reset to the backend value; a balance <= 0 marks it exhausted.
     */
    fun onBalanceRead(
        serverBalanceMmk: Long,
        syncedAtEpochMs: Long,
    ): CreditBalance =
        CreditBalance(
            currentBalanceMmk = serverBalanceMmk,
            localEstimateMmk = serverBalanceMmk,
            lowBalanceThresholdMmk = defaultThresholdMmk(serverBalanceMmk),
            exhausted = serverBalanceMmk <= 0L,
            lastSyncedAtEpochMs = syncedAtEpochMs,
        )

    /**
     * Mark the ledger exhausted with both balances set to the supplied (or
     * zero) value; threshold and sync time are kept.
     */
    fun onExhaustedSignal(
        current: CreditBalance,
        signalledBalanceMmk: Long = 0L,
    ): CreditBalance =
        current.copy(
            currentBalanceMmk = signalledBalanceMmk,
            localEstimateMmk = signalledBalanceMmk,
            exhausted = true,
        )
}
