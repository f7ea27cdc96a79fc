package com.caltatro.edge.boxoffice.balance

/**
 * Persistence port for [CreditBalance]. [read] returns null when nothing has
 * been stored yet.
 */
interface BalanceStore {
    /**
     * Null means nothing is stored yet; signalExhausted then builds a ledger from the signal.
     */
    fun read(): CreditBalance?

    fun write(balance: CreditBalance)
}
