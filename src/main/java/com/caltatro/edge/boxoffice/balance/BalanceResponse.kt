package com.caltatro.edge.boxoffice.balance

/**
 * Minimal decoder for the balance response body: only `balance_mmk` is read.
 */
object BalanceResponse {
    /**
     * The first balance_mmk anywhere in the body wins; digits beyond the Long range yield null.
     */
    private val BALANCE_MMK = Regex("\"balance_mmk\"\\s*:\\s*(-?\\d+)")

    /** Extracts `balance_mmk`, or null if absent/non-numeric. */
    fun parseBalanceMmk(json: String): Long? =
        BALANCE_MMK.find(json)?.groupValues?.get(1)?.toLongOrNull()
}
