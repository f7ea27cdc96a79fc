package com.caltatro.edge.localstore.entities

/**
 * Tenant, event and gate binding of this device.
 */
data class DeviceStateEntity(
    val id: Int = 1,
    val deviceId: String,
    val boundTenantId: String,
    val boundEventId: String,
    val boundGateId: String,
    /** Hosted organiser that takes the place of [boundTenantId] in [effectiveTenantId] when set. */
    val activeHostedOrganiserId: String?,
    val mtlsCertFingerprint: String?,
    val lastSyncAt: Long,
    val cacheVersion: Long,
    val validityCacheCursor: String? = null,
)

/** The hosted organiser if one is set, otherwise the bound tenant. */
val DeviceStateEntity.effectiveTenantId: String
    get() = activeHostedOrganiserId ?: boundTenantId
