/*
 * Decodes a JSON session response into SessionInfo, or null if parsing fails or no token arrives.
 */
package com.caltatro.edge.apiclient

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object SessionCodec {

    /**
     * Unknown keys are skipped, so extra response fields do not make decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun decode(body: String): SessionInfo? {
        return try {
            val dto = json.decodeFromString<SessionResponseDto>(body)
            // A tenant without a token still yields null.
            val token = dto.token ?: return null
            SessionInfo(token = token, tenantId = dto.tenant?.id)
        } catch (_: Throwable) {
            null
        }
    }

    @Serializable
    private data class SessionResponseDto(
        val token: String? = null,
        val tenant: TenantDto? = null,
    )

    @Serializable
    private data class TenantDto(
        val id: String? = null,
    )
}
