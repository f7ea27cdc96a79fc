package com.caltatro.edge.syncengine

/**
 * The backend calls a sync cycle makes: pulls of the validity cache and the revocations delta,
 * and pushes of the queued ops. Each push carries the queue row's op id as its idempotency key.
 */
interface SyncTransport {
    suspend fun pushIssuance(bodyJson: String, idempotencyKey: String): TransportResult<IssuanceConfirm>

    suspend fun fetchValidity(eventId: String, since: String?): TransportResult<ValidityFeed>

    suspend fun pushScanBatch(eventId: String, batchJson: String, idempotencyKey: String): TransportResult<Unit>

    suspend fun pushSecurityEvent(bodyJson: String, idempotencyKey: String): TransportResult<Unit>

    suspend fun fetchRevocations(since: Long?): TransportResult<RevocationFeed>
}
