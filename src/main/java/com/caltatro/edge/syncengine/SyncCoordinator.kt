package com.caltatro.edge.syncengine

import com.caltatro.edge.localstore.dao.DeviceStateDao
import com.caltatro.edge.localstore.dao.RevocationDao
import com.caltatro.edge.localstore.dao.SyncQueueDao
import com.caltatro.edge.localstore.dao.ValidityCacheDao
import com.caltatro.edge.localstore.entities.RevocationEntity
import com.caltatro.edge.localstore.entities.ValidityCacheEntity

/**
 * Orchestrates one sync cycle.
 *
 * Pulls (validity, then revocations) before it pushes the queue.
 *
 * Every [com.caltatro.edge.localstore.entities.SyncQueueEntity] row carries an
 * [com.caltatro.edge.localstore.entities.SyncQueueEntity.opId], which the coordinator forwards to the
 * transport on every push attempt.
 *
 * Queue status lifecycle: PENDING -> DONE (server confirmed) or DEAD_LETTER (non-retryable error or
 * retry budget [maxAttempts] exhausted). Retries stay PENDING between cycles so the next [runCycle]
 * picks them up again.
 *
 * [deviceStateDao] is needed to read the bound event id (to fetch the right validity slice) and to
 * persist the cache cursor + synced_at after a successful pull.
 */
class SyncCoordinator(
    private val transport: SyncTransport,
    private val validityDao: ValidityCacheDao,
    private val syncQueueDao: SyncQueueDao,
    private val deviceStateDao: DeviceStateDao,
    private val revocationDao: RevocationDao? = null,
    private val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
    private val nowEpochMs: () -> Long = { System.currentTimeMillis() },
    // Called when the backend rejects an issuance push with HTTP 402 (balance exhausted).
    // Defaults to a no-op.
    private val onBalanceExhausted: () -> Unit = {},
    // Hook invoked after a successful ISSUE_TICKET push so the caller can reconcile the local tickets
    // row in the same cycle. Receives the queue row's opId and the server confirmation.
    // Null = no reconciliation.
    private val onIssuanceReconciled: (suspend (opId: String, confirm: IssuanceConfirm) -> Unit)? = null,
    // Boundary hooks bracketing a cycle. onCycleStart runs before any pull/push; onCheckpoint runs
    // after the pulls and the push. Both default to no-ops and any failure in them is ignored.
    private val onCycleStart: suspend () -> Unit = {},
    private val onCheckpoint: suspend () -> Unit = {},
) {
    /** Run one full pull-then-push cycle and report its outcome. */
    suspend fun runCycle(): CycleOutcome {
        // Boundary hook is best-effort: a failure here does not stop the cycle.
        runCatching { onCycleStart() }
        // With no bound event, nothing is pulled or pushed and onCheckpoint is skipped, although
        // onCycleStart has already run.
        val boundEventId = deviceStateDao.get()?.boundEventId
            ?: return CycleOutcome(pull = null, push = PushOutcome(0, 0, 0, 0), retryable = false)

        // The three steps run whatever the earlier ones returned, so a failed pull still lets the
        // queue push.
        val pull = pullValidity(boundEventId)
        val revocations = pullRevocations()
        val push = pushQueue()

        // Checkpoint: the cursors + queue-row status are persisted by now. Best-effort, same as
        // onCycleStart.
        runCatching { onCheckpoint() }

        val pullFailed = (pull is PullOutcome.Failed && pull.retryable) ||
            (revocations is PullOutcome.Failed && revocations.retryable)
        // Only retryable failures signal back pressure. Dead-lettered rows and non-retryable pull
        // errors do not.
        val backPressure = pullFailed || push.retried > 0
        return CycleOutcome(pull, push, backPressure)
    }

    /**
     * Pull the authoritative validity slice for [eventId] and upsert it into the cache.
     * On success, records the sync time = now and stores the cache_version cursor from the
     * response into the single-row device_state.
     */
    suspend fun pullValidity(eventId: String): PullOutcome {
        val priorState = deviceStateDao.get()
        val since = priorState?.validityCacheCursor
        return when (val result = transport.fetchValidity(eventId, since)) {
            is TransportResult.Ok -> {
                // Tickets are stored before device_state is written, so if this upsert throws, the
                // sync time and version stay as they were.
                validityDao.upsertAll(result.value.tickets.map { it.toEntity() })
                // Record cache-sync time and store the cursor for the next pull.
                if (priorState != null) {
                    // With no device_state row the tickets are still cached, but no sync time or
                    // version is recorded.
                    deviceStateDao.upsert(
                        priorState.copy(
                            lastSyncAt = nowEpochMs(),
                            validityCacheCursor = result.value.cacheVersion,
                        ),
                    )
                }
                // This is the size of this response only, and it may be zero.
                PullOutcome.Applied(result.value.tickets.size)
            }
            is TransportResult.Err -> PullOutcome.Failed(result.code, result.retryable)
        }
    }

    /**
     * Pull the revocation-list delta. Cursor = the greatest synced_at already held; only
     * newer-synced_at revocations are fetched. Persisted on Applied. Returns null when no
     * RevocationDao was wired.
     */
    suspend fun pullRevocations(): PullOutcome? {
        val dao = revocationDao ?: return null
        val cursor = dao.maxSyncedAt()
        return when (val result = transport.fetchRevocations(cursor)) {
            is TransportResult.Ok -> {
                val entities = result.value.revocations.map { it.toEntity() }
                // The cursor comes from the stored rows, so it only advances when a non-empty
                // delta is written.
                if (entities.isNotEmpty()) dao.upsertAll(entities)
                PullOutcome.Applied(entities.size)
            }
            is TransportResult.Err -> PullOutcome.Failed(result.code, result.retryable)
        }
    }

    /** Push every PENDING queue row to the backend, passing each row's opId along. */
    suspend fun pushQueue(): PushOutcome {
        // The bound event is read again so pushQueue also works when called on its own. An unbound
        // device leaves every row PENDING.
        val eventId = deviceStateDao.get()?.boundEventId
            ?: return PushOutcome(0, 0, 0, 0)

        var done = 0
        var deadLettered = 0
        var retried = 0
        var skippedUnknown = 0

        // Rows are handled one by one, and a failure on one row does not stop the ones after it.
        for (row in syncQueueDao.byStatus(STATUS_PENDING)) {
            when (row.opType) {
                OP_SCAN_EVENT -> {
                    when (val result = transport.pushScanBatch(eventId, row.payloadJson, row.opId)) {
                        is TransportResult.Ok -> {
                            syncQueueDao.markStatus(row.opId, STATUS_DONE)
                            done++
                        }
                        is TransportResult.Err -> {
                            if (!result.retryable) {
                                syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                deadLettered++
                            } else {
                                // row.attemptCount is the snapshot read when the PENDING rows were
                                // loaded, not the value after this increment. With maxAttempts =
                                // 5, stored counts 0 to 3 retry and the fifth retryable failure
                                // (stored count 4) dead-letters. A budget of 1 or less
                                // dead-letters on the first retryable failure.
                                syncQueueDao.incrementAttempt(row.opId)
                                // attempt_count was 0-indexed before this bump; treat (count + 1) >=
                                // budget as exhausted so maxAttempts retryable failures dead-letter.
                                if (row.attemptCount + 1 >= maxAttempts) {
                                    syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                    deadLettered++
                                } else {
                                    retried++
                                }
                            }
                        }
                    }
                }
                // Security events are pushed without the bound event id.
                OP_SECURITY_EVENT -> {
                    when (val result = transport.pushSecurityEvent(row.payloadJson, row.opId)) {
                        is TransportResult.Ok -> {
                            syncQueueDao.markStatus(row.opId, STATUS_DONE)
                            done++
                        }
                        is TransportResult.Err -> {
                            if (!result.retryable) {
                                syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                deadLettered++
                            } else {
                                syncQueueDao.incrementAttempt(row.opId)
                                if (row.attemptCount + 1 >= maxAttempts) {
                                    syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                    deadLettered++
                                } else {
                                    retried++
                                }
                            }
                        }
                    }
                }
                OP_ISSUE_TICKET -> {
                    val result = transport.pushIssuance(row.payloadJson, row.opId)
                    // A 402 fires the balance hook; the op itself still goes through the usual
                    // non-retryable / retry handling below.
                    if (result is TransportResult.Err && result.code == HTTP_PAYMENT_REQUIRED) {
                        // This runs once for every row that gets a 402 in the cycle. It is not
                        // wrapped in runCatching, so an exception here leaves pushQueue and later
                        // rows stay untouched.
                        onBalanceExhausted()
                    }
                    when (result) {
                        is TransportResult.Ok -> {
                            // With a hook, the row is handed to it for reconciliation and counted as
                            // done once it returns; without one, the row is marked DONE here.
                            val reconcile = onIssuanceReconciled
                            if (reconcile != null) {
                                try {
                                    // This branch never calls markStatus, so the row keeps
                                    // whatever status the hook leaves it with, while it still
                                    // counts toward done.
                                    reconcile(row.opId, result.value)
                                    done++
                                } catch (reconcileError: Throwable) {
                                    // Local reconciliation failed: treat it as a retryable failure so
                                    // the next cycle retries the op.
                                    syncQueueDao.incrementAttempt(row.opId)
                                    // The server already accepted this issuance, but the row stays
                                    // retryable, so a later cycle pushes the same payload again
                                    // under the same opId.
                                    if (row.attemptCount + 1 >= maxAttempts) {
                                        syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                        deadLettered++
                                    } else {
                                        retried++
                                    }
                                }
                            } else {
                                syncQueueDao.markStatus(row.opId, STATUS_DONE)
                                done++
                            }
                        }
                        is TransportResult.Err -> {
                            if (!result.retryable) {
                                syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                deadLettered++
                            } else {
                                syncQueueDao.incrementAttempt(row.opId)
                                if (row.attemptCount + 1 >= maxAttempts) {
                                    syncQueueDao.markStatus(row.opId, STATUS_DEAD_LETTER)
                                    deadLettered++
                                } else {
                                    retried++
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Unknown op type: leave PENDING untouched rather than guessing a push shape.
                    skippedUnknown++
                }
            }
        }

        return PushOutcome(done, deadLettered, retried, skippedUnknown)
    }

    private fun ValidityTicket.toEntity(): ValidityCacheEntity = ValidityCacheEntity(
        ticketId = ticketId,
        status = status,
        zoneIds = zoneIds,
        validFrom = validFrom,
        validTo = validTo,
        signingKeyVersion = signingKeyVersion,
        hmacSignatureB64 = hmacSignatureB64,
        signaturePayloadHashB64 = signaturePayloadHashB64,
        reEntryPolicy = reEntryPolicy,
        reEntryCountRemaining = reEntryCountRemaining,
        issuedAt = issuedAt,
    )

    private fun RevocationEntry.toEntity(): RevocationEntity = RevocationEntity(
        ticketId = ticketId,
        revokedAt = revokedAt,
        revokeReason = revokeReason,
        syncedAt = syncedAt,
    )

    companion object {
        const val OP_SCAN_EVENT = "SCAN_EVENT"
        const val OP_SECURITY_EVENT = "SECURITY_EVENT"
        const val OP_ISSUE_TICKET = "ISSUE_TICKET"
        const val STATUS_PENDING = "PENDING"
        const val STATUS_DONE = "DONE"
        const val STATUS_DEAD_LETTER = "DEAD_LETTER"
        // Five retryable failures on one row move it to DEAD_LETTER.
        const val DEFAULT_MAX_ATTEMPTS = 5

        // HTTP 402 = balance exhausted. Distinct from a transport failure.
        const val HTTP_PAYMENT_REQUIRED = 402
    }
}
