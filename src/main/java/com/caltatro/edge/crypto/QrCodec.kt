/*
 * Parses "v1:"-prefixed QR text into a QrEnvelope, keeping the payload object as re-serialized
 * JSON text for later hashing, and returns null on any missing field or parse failure.
 */
package com.caltatro.edge.crypto

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object QrCodec {
    private const val V1_PREFIX = "v1:"
    private val json = Json { ignoreUnknownKeys = true }

    fun decode(raw: String): QrEnvelope? {
        if (!raw.startsWith(V1_PREFIX)) return null
        val jsonText = raw.substring(V1_PREFIX.length)
        if (jsonText.isEmpty()) return null
        return try {
            val envelopeJson = json.parseToJsonElement(jsonText).jsonObject
            val payloadElement = envelopeJson["payload"] ?: return null
            QrEnvelope(
                payload = payloadElement.jsonObject.toString(),
                mac = envelopeJson["mac"]?.jsonPrimitive?.contentOrNull ?: return null,
                signingKeyVersion = envelopeJson["signing_key_version"]?.jsonPrimitive?.intOrNull ?: return null,
            )
        } catch (_: Throwable) {
            null
        }
    }
}
