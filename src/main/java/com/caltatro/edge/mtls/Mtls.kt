/*
 * Credential identified by a certificate fingerprint string; construction checks nothing.
 */
package com.caltatro.edge.mtls

public data class Mtls(public val certFingerprint: String) : DeviceCredential
