/*
 * Pairs a token with a gate device id; require makes construction throw IllegalArgumentException
 * if either is blank.
 */
package com.caltatro.edge.mtls

public data class JwtStopGap(val token: String, val gateDeviceId: String) : DeviceCredential {
    init {
        require(gateDeviceId.isNotBlank()) {
            "gateDeviceId must be non-empty (ADR-013 fail-closed device binding)"
        }
        require(token.isNotBlank()) { "token must be non-empty" }
    }
}
