/*
 * Holds an issuance request body that kotlinx.serialization maps to snake_case JSON keys.
 */
package com.caltatro.edge.apiclient.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Seat IDs default to an empty list, so decoding accepts input with no seat_ids key.
 */
@Serializable
data class IssuanceRequestDto(
    @SerialName("payment_method") val paymentMethod: String,
    @SerialName("amount_paid_mmk") val amountPaidMmk: Long,
    @SerialName("qr_serial") val qrSerial: String,
    @SerialName("seat_ids") val seatIds: List<String> = emptyList(),
)
