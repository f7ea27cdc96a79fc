package com.caltatro.edge.boxoffice.auth

/**
 * The operator's session token, held in memory only; it is never persisted.
 */
class OperatorSessionStore {

    @Volatile
    private var token: String? = null

    /** The current bearer token, or `null` if not logged in. NEVER log this value. */
    fun currentToken(): String? = token

    /** Installs a new token after a successful, tenant-bound login. */
    fun setToken(token: String) {
        this.token = token
    }

    /** Drops the token, e.g. when the backend rejects a login with `401`. */
    fun clear() {
        token = null
    }
}
