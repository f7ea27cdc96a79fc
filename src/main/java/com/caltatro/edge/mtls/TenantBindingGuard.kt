package com.caltatro.edge.mtls

/**
 * Rejects a credential whose tenant differs from the tenant the device is bound to.
 */
public object TenantBindingGuard {

    /**
     * Confirms the decoded credential [decodedTenantId] is for the bound [boundTenantId].
     * Exact, case-sensitive match. Callers must treat anything but [GuardResult.OK] as a
     * hard reject.
     */
    public fun check(boundTenantId: String, decodedTenantId: String): GuardResult =
        if (boundTenantId == decodedTenantId) GuardResult.OK else GuardResult.WRONG_TENANT
}
