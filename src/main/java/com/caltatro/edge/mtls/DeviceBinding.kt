package com.caltatro.edge.mtls

/**
 * The tenant, event, gate and optional hosted organiser a device is bound to.
 */
public data class DeviceBinding(
    val tenantId: String,
    val eventId: String,
    val gateId: String,
    val activeHostedOrganiserId: String?,
)
