/*
 * Converts between the domain CreditBalance and the cached balance entity. read turns the stored
 * row back into a CreditBalance, and write builds a new entity from the given balance and upserts
 * it. Each write therefore replaces the previous snapshot instead of adding a new row.
 */
package com.caltatro.edge.boxoffice.balance.adapter

import com.caltatro.edge.boxoffice.balance.BalanceStore
import com.caltatro.edge.boxoffice.balance.CreditBalance
import com.caltatro.edge.localstore.dao.BalanceCacheDao
import com.caltatro.edge.localstore.entities.BalanceCacheEntity

/** [BalanceStore] backed by the single Room balance cache row (id 1). */
class RoomBalanceStore(
    private val dao: BalanceCacheDao,
) : BalanceStore {
    /**
     * Returns null when the DAO yields no row, meaning no balance has been written yet. Exhausted
     * reads as true only for a stored flag of exactly 1, so any other integer counts as not
     * exhausted.
     */
    override fun read(): CreditBalance? =
        dao.get()?.let {
            CreditBalance(
                currentBalanceMmk = it.currentBalanceMmk,
                localEstimateMmk = it.localEstimateMmk,
                lowBalanceThresholdMmk = it.lowBalanceThresholdMmk,
                exhausted = it.exhaustedFlag == 1,
                lastSyncedAtEpochMs = it.lastSyncedAt,
            )
        }

    /**
     * The fixed id makes every call overwrite the same row. Exhausted is stored as 1 or 0, which
     * matches the == 1 check in read, so the flag survives a write-then-read round trip.
     */
    override fun write(balance: CreditBalance) {
        dao.upsert(
            BalanceCacheEntity(
                id = 1,
                currentBalanceMmk = balance.currentBalanceMmk,
                lastSyncedAt = balance.lastSyncedAtEpochMs,
                localEstimateMmk = balance.localEstimateMmk,
                lowBalanceThresholdMmk = balance.lowBalanceThresholdMmk,
                exhaustedFlag = if (balance.exhausted) 1 else 0,
            ),
        )
    }
}
