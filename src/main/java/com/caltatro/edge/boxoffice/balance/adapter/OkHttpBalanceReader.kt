package com.caltatro.edge.boxoffice.balance.adapter

import com.caltatro.edge.apiclient.ApiResult
import com.caltatro.edge.apiclient.EdgeApi
import com.caltatro.edge.boxoffice.balance.BalanceReader
import com.caltatro.edge.boxoffice.balance.BalanceResponse

/**
 * [BalanceReader] backed by the credit-packs balance call of [EdgeApi],
 * parsing the current balance from its response body.
 */
class OkHttpBalanceReader(
    private val api: EdgeApi,
) : BalanceReader {
    /**
     * A failed call maps to null rather than throwing, so null here means no balance is known.
     */
    override suspend fun fetchCurrentBalanceMmk(): Long? =
        when (val r = api.creditPacksBalance()) {
            is ApiResult.Ok -> BalanceResponse.parseBalanceMmk(r.value)
            is ApiResult.Err -> null // failed call: no balance known
        }
}
