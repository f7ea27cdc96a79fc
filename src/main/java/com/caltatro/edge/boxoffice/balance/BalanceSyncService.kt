package com.caltatro.edge.boxoffice.balance

/**
 * Orchestrates fetch → mirror → persist for the on-device [CreditBalance] ledger.
 *
 * [refresh] fetches the backend balance, mirrors it via the pure
 * [BalanceSync.onBalanceRead], and persists it through the [BalanceStore] port.
 * When the fetch yields nothing, the persisted value is left unchanged.
 *
 * Pure over the [BalanceReader] / [BalanceStore] ports + a `now` clock.
 */
class BalanceSyncService(
    private val store: BalanceStore,
    private val reader: BalanceReader,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    /**
     * Fetch → mirror → persist.
     *
     * Returns true iff a fresh balance was fetched and persisted; false when
     * the fetch returned null, leaving any existing persisted balance untouched.
     */
    suspend fun refresh(): Boolean {
        // A null fetch returns before any write, so the stored ledger and its sync time stay as
        // they were.
        val balance = reader.fetchCurrentBalanceMmk() ?: return false
        // Replaces the whole ledger, local estimate included, with the fetched value; a positive
        // balance clears an earlier exhausted flag.
        store.write(BalanceSync.onBalanceRead(balance, now()))
        return true
    }

    /**
     * Send the stored ledger straight to exhausted. With nothing stored yet, a
     * ledger is first built from [signalledBalanceMmk].
     */
    fun signalExhausted(signalledBalanceMmk: Long = 0L) {
        // With nothing stored, the threshold becomes 5% of the signalled amount and the sync time
        // is now.
        val current = store.read() ?: BalanceSync.onBalanceRead(signalledBalanceMmk, now())
        store.write(BalanceSync.onExhaustedSignal(current, signalledBalanceMmk))
    }
}
