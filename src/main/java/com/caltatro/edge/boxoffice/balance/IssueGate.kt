package com.caltatro.edge.boxoffice.balance

/** The issue gate decision. */
enum class IssueGate {
    /** Issue is allowed. */
    ALLOW,

    /** Balance is low or near the after-issue warn floor. */
    WARN,

    /** Hard stop: the ledger is exhausted. */
    HARD_BLOCK,
}
