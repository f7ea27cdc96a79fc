/*
 * Runs SyncCoordinator cycles against an in-memory database and a fake SyncTransport that records
 * each call and returns results the tests can swap. A cycle on a bound device pulls validity,
 * pushes queued ops by type and calls onCheckpoint once. Queue rows are checked by status and
 * attempt count; these persist in the database across coordinators, so a retry budget can be spent
 * over two separate cycles.
 */
package com.caltatro.edge.syncengine

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.caltatro.edge.localstore.CaltaTroDatabase
import com.caltatro.edge.localstore.entities.DeviceStateEntity
import com.caltatro.edge.localstore.entities.SyncQueueEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncCoordinatorTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CaltaTroDatabase::class.java)
        .allowMainThreadQueries().build()
    private val calls = mutableListOf<String>()
    /**
     * Swapped by tests to make scan batch pushes fail.
     */
    private var scanResult: TransportResult<Unit> = TransportResult.Ok(Unit)
    /**
     * The default feed succeeds with no entries; one test swaps it for a failed pull.
     */
    private var validityResult: TransportResult<ValidityFeed> = TransportResult.Ok(ValidityFeed("7", emptyList()))
    private val transport = object : SyncTransport {
        override suspend fun pushIssuance(bodyJson: String, idempotencyKey: String): TransportResult<IssuanceConfirm> {
            calls += "issue $idempotencyKey"
            // Issuance pushes always succeed with a fixed confirmation.
            return TransportResult.Ok(IssuanceConfirm("tkt-1", "RT1", "v1:{}", "sig", 1))
        }
        override suspend fun fetchValidity(eventId: String, since: String?) = validityResult.also { calls += "validity $eventId" }
        override suspend fun pushScanBatch(eventId: String, batchJson: String, idempotencyKey: String) = scanResult.also { calls += "scan $idempotencyKey" }
        override suspend fun pushSecurityEvent(bodyJson: String, idempotencyKey: String): TransportResult<Unit> = TransportResult.Ok(Unit)
        override suspend fun fetchRevocations(since: Long?): TransportResult<RevocationFeed> = TransportResult.Ok(RevocationFeed(null, emptyList()))
    }
    private var checkpoints = 0

    @After fun close() = db.close()

    /**
     * A new coordinator per call; retry state lives in the queue rows, not in the coordinator.
     */
    private fun coordinator(maxAttempts: Int = 5, reconcile: (suspend (String, IssuanceConfirm) -> Unit)? = null) = SyncCoordinator(
        transport, db.validityCacheDao(), db.syncQueueDao(), db.deviceStateDao(), db.revocationDao(),
        maxAttempts = maxAttempts, onIssuanceReconciled = reconcile, onCheckpoint = { checkpoints++ },
    )

    /**
     * The single device state row; without it a cycle does nothing.
     */
    private fun bind() = db.deviceStateDao().upsert(DeviceStateEntity(1, "dev", "tnt", "evt", "gate", null, null, 0L, 0L))
    /**
     * A pending op with no attempts yet.
     */
    private fun queue(opId: String, opType: String) = db.syncQueueDao().insert(SyncQueueEntity(opId, opType, "{}", 1L, "PENDING", 0))
    private fun status(opId: String) = db.syncQueueDao().all().single { it.opId == opId }.let { it.status to it.attemptCount }

    @Test fun unboundDeviceNeitherPullsNorPushesNorCheckpoints() {
        queue("op-1", SyncCoordinator.OP_SCAN_EVENT)
        val outcome = runBlocking { coordinator().runCycle() }
        // No pull result, nothing pushed, no retry requested.
        assertEquals(CycleOutcome(null, PushOutcome(0, 0, 0, 0), false), outcome)
        assertTrue(calls.isEmpty())
        assertEquals(0, checkpoints)
        assertEquals("PENDING" to 0, status("op-1"))
    }

    @Test fun unknownOpStaysPendingAndIsCountedAsSkipped() {
        bind()
        queue("op-1", "REFUND_TICKET")
        // An op type the coordinator doesn't handle is counted in the fourth field and left
        // untouched.
        assertEquals(PushOutcome(0, 0, 0, 1), runBlocking { coordinator().runCycle() }.push)
        assertEquals("PENDING" to 0, status("op-1"))
        // The checkpoint still runs once for the bound cycle.
        assertEquals(1, checkpoints)
    }

    @Test fun retryableFailuresDeadLetterWhenTheBudgetIsSpent() {
        bind()
        queue("op-1", SyncCoordinator.OP_SCAN_EVENT)
        scanResult = TransportResult.Err(503, "busy", retryable = true)
        val first = runBlocking { coordinator(maxAttempts = 2).runCycle() }
        // With a budget of 2, the first retryable failure leaves the op pending at 1 attempt and
        // asks for a retry.
        assertEquals(true to ("PENDING" to 1), first.retryable to status("op-1"))
        runBlocking { coordinator(maxAttempts = 2).runCycle() }
        // The second failure brings the attempts to 2, the budget, and the op is dead-lettered.
        assertEquals("DEAD_LETTER" to 2, status("op-1"))
    }

    @Test fun nonRetryableFailureDeadLettersAtOnce() {
        bind()
        queue("op-1", SyncCoordinator.OP_SCAN_EVENT)
        scanResult = TransportResult.Err(422, "bad batch", retryable = false)
        val outcome = runBlocking { coordinator().runCycle() }
        // A non-retryable error dead-letters at once, counted in the second field, and adds no
        // attempt and no retry request.
        assertEquals(PushOutcome(0, 1, 0, 0) to false, outcome.push to outcome.retryable)
        assertEquals("DEAD_LETTER" to 0, status("op-1"))
    }

    @Test fun failedPullStillPushesAndAsksForARetry() {
        bind()
        queue("op-1", SyncCoordinator.OP_SCAN_EVENT)
        validityResult = TransportResult.Err(0, "offline", retryable = true)
        val outcome = runBlocking { coordinator().runCycle() }
        assertEquals(PullOutcome.Failed(0, true), outcome.pull)
        assertTrue(outcome.retryable)
        // The failed pull does not stop the push.
        assertEquals("DONE", status("op-1").first)
        // The validity cursor stays unset because the pull failed.
        assertEquals(null, db.deviceStateDao().get()!!.validityCacheCursor)
    }

    @Test fun failedReconciliationRetriesTheIssuance() {
        bind()
        queue("op-1", SyncCoordinator.OP_ISSUE_TICKET)
        // The server accepts the issuance, but the local reconcile throws.
        val outcome = runBlocking { coordinator(reconcile = { _, _ -> error("local row missing") }).runCycle() }
        // Counted as retried in the third field; the op stays pending with one attempt used.
        assertEquals(PushOutcome(0, 0, 1, 0), outcome.push)
        assertEquals("PENDING" to 1, status("op-1"))
        // The validity pull for the bound event runs before the issuance push, which is keyed by
        // the op id.
        assertEquals(listOf("validity evt", "issue op-1"), calls)
    }
}
