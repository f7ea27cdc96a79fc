package com.caltatro.edge.boxoffice.issuance

/** Local persistence for issued sales. */
interface IssuanceStore {
    /** True if the sales point is exhausted and sales are blocked. */
    fun isExhausted(): Boolean

    /** Persist the sale: the ticket, its request and the estimated commission. */
    fun commit(ticket: ProvisionalTicket, request: IssuanceRequest, commissionMmk: Long)
}
