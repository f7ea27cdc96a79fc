package com.caltatro.edge.boxoffice.issuance

/** Outcome of a local-first issuance attempt. */
sealed interface IssueResult {
    /** The sale is committed locally. */
    data class Issued(val ticket: ProvisionalTicket) : IssueResult

    /** The sales point is exhausted; the sale is blocked. */
    data object BlockedExhausted : IssueResult
}
