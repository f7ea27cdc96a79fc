package com.caltatro.edge.boxoffice.auth

/**
 * Builds the JSON body of an operator session request from
 * [OperatorCredentials]: `tenant_slug`, `email` and `password`.
 */
object SessionRequest {
    fun body(creds: OperatorCredentials): String =
        buildString {
            append('{')
            // Every value passes through jsonString, so a quote or backslash in the password
            // cannot end the string early.
            append("\"tenant_slug\":").append(jsonString(creds.tenantSlug))
            append(",\"email\":").append(jsonString(creds.email))
            append(",\"password\":").append(jsonString(creds.password))
            append('}')
        }

    /**
     * Minimal JSON string escaper.
     *
     * Escapes `"`, `\` and the C0 control codes. Non-ASCII characters are
     * written as-is.
     */
    private fun jsonString(s: String): String =
        buildString(s.length + 2) {
            append('"')
            for (ch in s) {
                when {
                    ch == '"' -> append("\\\"")
                    ch == '\\' -> append("\\\\")
                    ch == '\n' -> append("\\n")
                    ch == '\r' -> append("\\r")
                    ch == '\t' -> append("\\t")
                    ch.code < 0x20 -> {
                        append("\\u")
                        append(ch.code.toString(16).padStart(4, '0'))
                    }
                    else -> append(ch)
                }
            }
            append('"')
        }
}
