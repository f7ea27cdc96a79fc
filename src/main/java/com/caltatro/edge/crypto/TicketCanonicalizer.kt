/*
 * Rewrites payload JSON into a deterministic byte form for hashing. It parses the text, then
 * re-serializes every object with keys sorted by keyOrder, a comma-space between members and a
 * colon-space after each key, recursing through arrays and nested objects.
 */
package com.caltatro.edge.crypto

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object TicketCanonicalizer {
    val SIGNED_FIELD_ORDER = listOf(
        "tenant_id",
        "event_id",
        "ticket_type_id",
        "qr_serial",
        "valid_from",
        "valid_to",
        "zone_ids",
        "face_value_mmk_snapshot",
    )

    private val json = Json { ignoreUnknownKeys = true }

    fun canonical(payloadJson: String): ByteArray =
        payloadJson
            .let(json::parseToJsonElement)
            .let(::serialize)
            .toByteArray()

    private fun serialize(element: JsonElement): String =
        when (element) {
            is JsonObject -> element.keys
                .sortedWith(keyOrder)
                .joinToString(prefix = "{", postfix = "}") { key ->
                    "\"${escape(key)}\": ${serialize(element.getValue(key))}"
                }
            is JsonArray -> element.joinToString(prefix = "[", postfix = "]") { serialize(it) }
            is JsonPrimitive -> if (element.isString) "\"${escape(element.content)}\"" else element.content
        }

    /**
     * Only the quote, the backslash and five named control characters are escaped; every other
     * character passes through unchanged.
     */
    private fun escape(s: String): String =
        buildString(s.length) {
            for (char in s) {
                when (char) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '\b' -> append("\\b")
                    '\u000C' -> append("\\f")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    '\t' -> append("\\t")
                    else -> append(char)
                }
            }
        }

    // Orders keys by UTF-8 byte length first, then by unsigned byte value.
    private val keyOrder = Comparator<String> { a, b ->
        val ab = a.toByteArray()
        val bb = b.toByteArray()
        // For example, "zone_ids" (8 bytes) precedes "tenant_id" (9 bytes) even though z comes
        // after t.
        if (ab.size != bb.size) return@Comparator ab.size - bb.size
        for (i in ab.indices) {
            // Masking with 0xff compares bytes as unsigned, so multi-byte UTF-8 characters sort
            // after ASCII.
            val diff = (ab[i].toInt() and 0xff) - (bb[i].toInt() and 0xff)
            if (diff != 0) return@Comparator diff
        }
        0
    }
}
