package com.caltatro.edge.syncengine

/** Confirms an offline issuance with the server. */
data class IssuanceConfirm(
  val ticketId: String,
  val qrSerial: String,
  val qrPayload: String,
  val hmacSignatureB64: String,
  val signingKeyVersion: Int,
)
