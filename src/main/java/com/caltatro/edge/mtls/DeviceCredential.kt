package com.caltatro.edge.mtls

/**
 * The edge authentication material presented by the path being bound: either a [JwtStopGap]
 * or an [Mtls] credential.
 */
public sealed interface DeviceCredential
