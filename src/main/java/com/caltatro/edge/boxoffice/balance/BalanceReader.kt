package com.caltatro.edge.boxoffice.balance

/**
 * Read of the operator's current credit balance from the backend.
 *
 * Abstracted from the transport so [BalanceSyncService] stays pure and
 * unit-testable.
 */
interface BalanceReader {
    /**
     * Fetch the current balance in MMK, or null when it cannot be fetched.
     */
    suspend fun fetchCurrentBalanceMmk(): Long?
}
