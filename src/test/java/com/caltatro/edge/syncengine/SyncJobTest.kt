/*
 * Drives the app's sync coordinator against the stub backend, one test per outcome. Each test
 * signs in, puts work on the Room sync queue, runs one or more cycles, and then checks three
 * things: the queue row's status, the device state and local stores, and the request lines the
 * backend logged. Counting or searching that log proves that a push happened once or that a pull
 * carried a cursor.
 */
package com.caltatro.edge.syncengine

import com.caltatro.edge.boxoffice.AppHarness
import com.caltatro.edge.boxoffice.AppHarness.io
import com.caltatro.edge.boxoffice.auth.OperatorCredentials
import com.caltatro.edge.boxoffice.balance.BalanceEvaluator
import com.caltatro.edge.boxoffice.issuance.IssuanceRequest
import com.caltatro.edge.boxoffice.issuance.IssueResult
import com.caltatro.edge.boxoffice.issuance.Tender
import com.caltatro.edge.stubbackend.StubBackend
import com.caltatro.edge.uikit.widgets.BalanceState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own container and coordinator against the stub backend, on a bound device. */
@RunWith(RobolectricTestRunner::class)
class SyncJobTest {
    private lateinit var backend: StubBackend
    /**
     * Getters rather than stored values, so each use reads the container the harness holds at that
     * moment.
     */
    private val container get() = AppHarness.app.container
    private val queue get() = container.database.syncQueueDao()

    @Before fun signIn() {
        backend = AppHarness.startBackend()
        AppHarness.bindDevice()
        // The stub rejects sync calls whose bearer token it did not issue, so every cycle below
        // depends on this login.
        io { container.loginService.login(OperatorCredentials("yangon-live", "ops@yangon-live.test", "boxoffice-1")) }
    }

    @After fun stop() = backend.stop()

    /**
     * Fails with a NullPointerException if no coordinator is provided.
     */
    private fun cycle(): CycleOutcome = io { SyncCoordinatorProvider.coordinator()!!.runCycle() }

    private fun issueLocally(): String {
        val request = IssuanceRequest(AppHarness.eventId, "tt-thingyan-ga", Tender.CASH, 15_000L, "Ko Ko", "", "shift-1")
        // Any result other than Issued fails here with a ClassCastException. The ticket's
        // idempotency key is what the tests match against each queue row's opId.
        return (io { container.issuanceService.issueLocalFirst(request) } as IssueResult.Issued).ticket.idempotencyKey
    }

    @Test fun cyclePullsPushesAndThenRefreshesBalanceAndCatalogue() {
        val opId = issueLocally()
        cycle()
        val state = io { container.database.deviceStateDao().get()!! }
        // The first cycle pulls before it pushes, so the cache version it stored is still 0. The
        // push then raises the stub event's version to 1.
        assertEquals("0", state.validityCacheCursor)
        assertTrue(state.lastSyncAt > 0L)
        assertEquals("DONE", io { queue.all() }.single { it.opId == opId }.status)
        assertEquals(1, backend.received().count { it.startsWith("POST /api/v1/events/evt-thingyan/ticket_types/tt-thingyan-ga/issued_tickets") })
        // The stub takes the commission from the prepaid balance as it accepts the issuance, here
        // 750 off 200,000.
        assertEquals(200_000L - 750L, backend.balanceMmk(AppHarness.tenantId))
        assertEquals(199_250L, io { container.balanceStore.read()!!.currentBalanceMmk })
        assertEquals(listOf("Thingyan Water Festival", "Inya Lake Jazz Night"), io { container.catalogueStore.events() }.map { it.nameEn })

        // The issued ticket joins the validity cache; the next pull asks only for what is newer.
        cycle()
        // The stored cursor 0 is sent, and the stub returns only tickets with a higher version:
        // the one issued ticket, at version 1.
        assertTrue(backend.received().contains("GET /api/v1/events/evt-thingyan/validity_cache?since=0"))
        assertEquals(1, io { container.database.validityCacheDao().count() })
        assertEquals("1", io { container.database.deviceStateDao().get()!!.validityCacheCursor })
        // Still one issuance request, so a DONE row is not pushed again.
        assertEquals(1, backend.received().count { "issued_tickets" in it })
    }

    @Test fun revocationsArePulledIntoRoom() {
        // A second client on the same token revokes an id the stub has no ticket for; the stub
        // records the revocation anyway.
        val api = com.caltatro.edge.apiclient.OkHttpEdgeApi.create(backend.baseUrl, { container.sessionStore.currentToken() })
        io { api.revocationsBulk("""{"revocations":[{"ticket_id":"tkt-lost","reason":"lost"}]}""") }
        cycle()
        assertEquals("lost", io { container.database.revocationDao().findByTicketId("tkt-lost") }!!.revokeReason)
        cycle()
        assertNotNull(backend.received().lastOrNull { it.startsWith("GET /api/v1/revocations?since=") })
    }

    @Test fun paymentRequiredMarksTheLedgerExhausted() {
        backend.setBalanceMmk(AppHarness.tenantId, 0L)
        val opId = issueLocally()
        cycle()
        // One cycle is enough: the stub's 402 dead-letters the op without retries.
        assertEquals("DEAD_LETTER", io { queue.all() }.single { it.opId == opId }.status)
        assertEquals(BalanceState.EXHAUSTED, BalanceEvaluator.bannerState(io { container.balanceStore.read()!! }))
    }

    @Test fun unreachableBackendRetriesThenDeadLetters() {
        val opId = issueLocally()
        backend.stop()
        // Each cycle fails to connect and adds one attempt, yet the op stays PENDING through four.
        repeat(4) { cycle() }
        val retried = io { queue.all() }.single { it.opId == opId }
        assertEquals("PENDING" to 4, retried.status to retried.attemptCount)
        cycle()
        assertEquals("DEAD_LETTER", io { queue.all() }.single { it.opId == opId }.status)
    }

    @Test fun queuedSecurityEventReachesTheBackend() {
        io { queue.insert(SecurityEventOp.build("OPERATOR_LOGIN", AppHarness.tenantId, "tnt-other", "req-1", 1L)) }
        cycle()
        assertEquals("DONE", io { queue.all() }.single().status)
        assertTrue(backend.received().contains("POST /api/v1/security_events"))
        // A JSON string primitive's toString keeps its quotes.
        assertEquals("\"tnt-other\"", backend.reported().single()["presented_tenant_id"].toString())
    }

    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() = AppHarness.pointAppAtStub()
    }
}
