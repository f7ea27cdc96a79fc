@file:JvmName("DeviceStateEntityKt")

package com.caltatro.edge.localstore.entities

/** The hosted organiser if one is set, otherwise the bound tenant. */
val DeviceStateEntity.effectiveTenantId: String
    get() = activeHostedOrganiserId ?: boundTenantId
