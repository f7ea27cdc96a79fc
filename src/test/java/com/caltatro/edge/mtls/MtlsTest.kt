/*
 * Checks that the tenant guard compares tenant ids exactly and that JwtStopGap rejects a blank
 * token or gate device id.
 */
package com.caltatro.edge.mtls

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MtlsTest {
    @Test fun guardAcceptsOnlyTheExactBoundTenant() {
        assertEquals(GuardResult.OK, TenantBindingGuard.check("tnt-1", "tnt-1"))
        // Case matters: TNT-1 is not tnt-1.
        assertEquals(GuardResult.WRONG_TENANT, TenantBindingGuard.check("tnt-1", "TNT-1"))
        assertEquals(GuardResult.WRONG_TENANT, TenantBindingGuard.check("tnt-1", ""))
    }

    @Test fun jwtStopGapRefusesBlankParts() {
        assertTrue(runCatching { JwtStopGap("", "gate-device-1") }.isFailure)
        assertTrue(runCatching { JwtStopGap("token", " ") }.isFailure)
        assertEquals("gate-device-1", JwtStopGap("token", "gate-device-1").gateDeviceId)
    }
}
