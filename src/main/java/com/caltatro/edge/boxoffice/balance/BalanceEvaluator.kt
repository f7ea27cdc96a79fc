package com.caltatro.edge.boxoffice.balance

import com.caltatro.edge.uikit.widgets.BalanceState

/**
 * Pure consumers of [CreditBalance].
 *
 * [gate] folds the proposed commission into the decision: after the
 * commission is deducted from the local estimate, the remaining balance
 * should not fall below the low-balance threshold.
 *
 * [bannerState] maps a [CreditBalance] to the BalanceBanner widget's state.
 */
object BalanceEvaluator {

    /**
     * Decide gate from a [CreditBalance] and a proposed commission.
     *
     * Decision table:
     *  - exhausted -> HARD_BLOCK
     *  - balance - commission <= 0 -> WARN
     *  - balance - commission < threshold -> WARN
     *  - otherwise -> ALLOW.
     */
    fun gate(
        balance: CreditBalance,
        proposedCommissionMmk: Long,
    ): IssueGate {
        // Exhausted wins even while the local estimate is still positive.
        if (balance.exhausted) return IssueGate.HARD_BLOCK

        // E.g. estimate 10000, threshold 500, commission 9600: projected is 400, which is below
        // the threshold, so WARN.
        val projected = balance.localEstimateMmk - proposedCommissionMmk

        return when {
            // Reaching zero or below only warns; HARD_BLOCK comes solely from the exhausted flag.
            projected <= 0L -> IssueGate.WARN
            projected < balance.lowBalanceThresholdMmk -> IssueGate.WARN
            else -> IssueGate.ALLOW
        }
    }

    /**
     * Map a [CreditBalance] to the BalanceBanner widget's discrete state.
     */
    fun bannerState(balance: CreditBalance): BalanceState = when {
        balance.exhausted -> BalanceState.EXHAUSTED
        // Inclusive here: an estimate exactly at the threshold already shows LOW, and the banner
        // ignores any pending commission.
        balance.localEstimateMmk <= balance.lowBalanceThresholdMmk -> BalanceState.LOW
        else -> BalanceState.OK
    }
}
