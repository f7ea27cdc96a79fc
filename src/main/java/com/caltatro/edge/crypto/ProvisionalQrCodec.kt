/*
 * Converts between ProvisionalQr and its text form, the prefix "p1:" followed by a JSON object
 * with four snake_case keys. Decoding ignores extra keys but insists on the four required ones,
 * returning null instead of throwing on malformed input. Encoding writes the same keys, so encoded
 * output decodes back to an equal value whenever no field is blank.
 */
package com.caltatro.edge.crypto

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ProvisionalQrCodec {
    private const val P1_PREFIX = "p1:"
    private val json = Json { ignoreUnknownKeys = true }

    fun decode(raw: String): ProvisionalQr? {
        if (!raw.startsWith(P1_PREFIX)) return null
        val jsonText = raw.substring(P1_PREFIX.length)
        if (jsonText.isEmpty()) return null
        return try {
            val obj = json.parseToJsonElement(jsonText).jsonObject
            // A missing key, JSON null or blank string returns null. A number or boolean is
            // accepted as its text content. An object or array throws, and the catch below turns
            // that into null.
            val tenantId = obj["tenant_id"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: return null
            val eventId = obj["event_id"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: return null
            val qrSerial = obj["qr_serial"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: return null
            val idempotencyKey = obj["idempotency_key"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: return null
            ProvisionalQr(
                tenantId = tenantId,
                eventId = eventId,
                qrSerial = qrSerial,
                idempotencyKey = idempotencyKey,
            )
        } catch (_: Throwable) {
            null
        }
    }

    fun encode(qr: ProvisionalQr): String {
        val obj = JsonObject(
            mapOf(
                "tenant_id" to JsonPrimitive(qr.tenantId),
                "event_id" to JsonPrimitive(qr.eventId),
                "qr_serial" to JsonPrimitive(qr.qrSerial),
                "idempotency_key" to JsonPrimitive(qr.idempotencyKey),
            )
        )
        return P1_PREFIX + json.encodeToString(JsonObject.serializer(), obj)
    }
}
