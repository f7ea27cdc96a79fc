/*
 * Builds the PENDING sync-queue row that records a rejected wrong-tenant attempt for the
 * coordinator to push later. The request id serves as both the queue op id and the payload's
 * request_id, so the idempotency key that a push takes from the op id matches the event it
 * carries. The outbox clock stamps both createdAt and occurred_at_epoch_ms.
 */
package com.caltatro.edge.syncengine

import com.caltatro.edge.localstore.entities.SyncQueueEntity
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Builds the queue op that carries a wrong-tenant rejection to `POST /security_events`. */
object SecurityEventOp {
    const val EVENT_WRONG_TENANT = "wrong_tenant_rejected"

    /** A PENDING [SyncCoordinator.OP_SECURITY_EVENT] op keyed by [requestId]. */
    fun build(
        source: String,
        tenantId: String,
        presentedTenantId: String?,
        requestId: String,
        outboxNowMs: Long,
    ): SyncQueueEntity = SyncQueueEntity(
        opId = requestId,
        opType = SyncCoordinator.OP_SECURITY_EVENT,
        payloadJson = buildJsonObject {
            put("event", EVENT_WRONG_TENANT)
            put("source", source)
            put("tenant_id", tenantId)
            // A null presented tenant is written as a JSON null, and the key stays in the payload.
            put("presented_tenant_id", presentedTenantId)
            put("request_id", requestId)
            put("occurred_at_epoch_ms", outboxNowMs)
        }.toString(),
        createdAt = outboxNowMs,
        status = SyncCoordinator.STATUS_PENDING,
        attemptCount = 0,
    )
}
