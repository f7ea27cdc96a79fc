/*
 * Pins the pure balance rules and the refresh service. It covers the 5% low-balance floor taken on
 * a server read, the effect of an exhausted signal, gating an issue by its commission against the
 * floor, banner states and their issue policy, commission rounding, and balance parsing. The
 * service test uses an in-memory store and a reader whose result it switches.
 */
package com.caltatro.edge.boxoffice.balance

import com.caltatro.edge.uikit.widgets.BalanceState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BalanceRulesTest {
    /**
     * Sets a balance of 10,000 and a sync time of 1, varying only the estimate, floor and
     * exhausted flag.
     */
    private fun ledger(estimate: Long, threshold: Long = 500L, exhausted: Boolean = false) =
        CreditBalance(10_000L, estimate, threshold, exhausted, 1L)

    @Test fun readSnapshotsTheServerBalanceWithAFivePercentFloor() {
        assertEquals(CreditBalance(200_000L, 200_000L, 10_000L, false, 9L), BalanceSync.onBalanceRead(200_000L, 9L))
        // The floor rounds down: 5% of 39 is 1.95, which gives 1, and 5% of 19 is 0.95, which
        // gives 0.
        assertEquals(1L, BalanceSync.defaultThresholdMmk(39L))
        assertEquals(0L, BalanceSync.defaultThresholdMmk(19L))
        // A negative balance gets a floor of 0 and is marked exhausted.
        assertEquals(CreditBalance(-5L, -5L, 0L, true, 9L), BalanceSync.onBalanceRead(-5L, 9L))
    }

    @Test fun exhaustedSignalKeepsThresholdAndSyncTime() {
        // Both amounts drop to 0, while the 500 floor and sync time 1 carry over.
        assertEquals(CreditBalance(0L, 0L, 500L, true, 1L), BalanceSync.onExhaustedSignal(ledger(4_000L)))
    }

    @Test fun gateWeighsTheCommissionAgainstTheFloor() {
        assertEquals(IssueGate.HARD_BLOCK, BalanceEvaluator.gate(ledger(9_000L, exhausted = true), 0L))
        assertEquals(IssueGate.WARN, BalanceEvaluator.gate(ledger(1_000L), 1_000L))
        assertEquals(IssueGate.WARN, BalanceEvaluator.gate(ledger(1_000L), 501L))
        // The gate compares estimate minus commission with the floor. 1,000 − 500 = 500 meets it
        // and is allowed, while 1,000 − 501 = 499 only warns.
        assertEquals(IssueGate.ALLOW, BalanceEvaluator.gate(ledger(1_000L), 500L))
    }

    @Test fun bannerIsLowAtTheFloorInclusiveAndExhaustedFirst() {
        assertEquals(BalanceState.LOW, BalanceEvaluator.bannerState(ledger(500L)))
        assertEquals(BalanceState.OK, BalanceEvaluator.bannerState(ledger(501L)))
        // Exhausted wins even with an estimate far above the floor, and an estimate equal to the
        // floor is already low.
        assertEquals(BalanceState.EXHAUSTED, BalanceEvaluator.bannerState(ledger(9_000L, exhausted = true)))
    }

    @Test fun policyMapsEachBannerState() {
        assertEquals(
            listOf(IssueGate.ALLOW, IssueGate.WARN, IssueGate.HARD_BLOCK),
            BalanceState.entries.map(BalancePolicy::evaluate),
        )
    }

    @Test fun commissionRoundsDownAndRefusesOutOfRangeInput() {
        assertEquals(370L, Commission.estimateMmk(12_345L, Commission.PRO_BPS))
        // 370 is 12,345 times the rate over 10,000 with the remainder dropped, and a rate of
        // 10,000 takes the whole amount.
        assertEquals(12_345L, Commission.estimateMmk(12_345L, 10_000))
        assertTrue(runCatching { Commission.estimateMmk(-1L, 500) }.isFailure)
        assertTrue(runCatching { Commission.estimateMmk(1L, 10_001) }.isFailure)
    }

    @Test fun responseReadsTheFirstBalanceOrNull() {
        // The nested tenant value, which comes first in the text, wins over the top-level 7.
        assertEquals(-42L, BalanceResponse.parseBalanceMmk("""{"tenant":{"balance_mmk": -42},"balance_mmk":7}"""))
        assertNull(BalanceResponse.parseBalanceMmk("""{"balance_mmk":"7"}"""))
        // A value beyond Long range parses to null rather than overflowing.
        assertNull(BalanceResponse.parseBalanceMmk("""{"balance_mmk":99999999999999999999}"""))
    }

    @Test fun refreshLeavesTheStoreAloneWhenNothingWasFetched() {
        val store = object : BalanceStore {
            var stored: CreditBalance? = null
            override fun read() = stored
            override fun write(balance: CreditBalance) { stored = balance }
        }
        var fetched: Long? = null
        val service = BalanceSyncService(store, object : BalanceReader {
            override suspend fun fetchCurrentBalanceMmk() = fetched
        }, now = { 3L })
        assertFalse(runBlocking { service.refresh() })
        // A null fetch reports false and leaves the store untouched.
        assertNull(store.stored)
        service.signalExhausted(1_000L)
        // With nothing stored, the signal writes 1,000 as both amounts, a floor of 50 (5% of
        // 1,000) and the injected time 3.
        assertEquals(CreditBalance(1_000L, 1_000L, 50L, true, 3L), store.stored)
        fetched = 2_000L
        assertTrue(runBlocking { service.refresh() })
        assertEquals(BalanceSync.onBalanceRead(2_000L, 3L), store.stored)
    }
}
