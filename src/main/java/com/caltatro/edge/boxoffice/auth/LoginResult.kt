package com.caltatro.edge.boxoffice.auth

/**
 * The outcome of an operator login.
 */
sealed interface LoginResult {
    /** Authenticated and bound to the kiosk's own tenant. */
    data object Success : LoginResult

    /** Backend rejected the email/password. */
    data object InvalidCredentials : LoginResult

    /**
     * Cross-tenant isolation: the authenticated operator belongs to a *different*
     * tenant than this kiosk is bound to. Rejected fail-closed; the session is never
     * installed.
     */
    data object WrongTenant : LoginResult

    /** A transport / server failure. */
    data class Error(val code: Int, val message: String) : LoginResult
}
