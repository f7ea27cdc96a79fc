package com.caltatro.edge.boxoffice.balance

import com.caltatro.edge.uikit.widgets.BalanceState

/**
 * Pure issue gate.
 *
 * Maps the banner's [BalanceState] to an [IssueGate].
 */
object BalancePolicy {
    /**
     * This is a banner-only mapping; unlike BalanceEvaluator.gate, it cannot weigh a pending
     * commission.
     */
    fun evaluate(state: BalanceState): IssueGate =
        when (state) {
            BalanceState.OK -> IssueGate.ALLOW
            BalanceState.LOW -> IssueGate.WARN
            BalanceState.EXHAUSTED -> IssueGate.HARD_BLOCK
        }
}
