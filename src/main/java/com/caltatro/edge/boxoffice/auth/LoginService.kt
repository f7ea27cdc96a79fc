package com.caltatro.edge.boxoffice.auth

import com.caltatro.edge.apiclient.ApiResult
import com.caltatro.edge.apiclient.EdgeApi
import com.caltatro.edge.apiclient.SessionCodec
import com.caltatro.edge.mtls.BindingRejectionSource
import com.caltatro.edge.mtls.BindingTelemetry

/**
 * Authenticates a box-office operator and installs their session token into
 * [sessionStore], bound to this kiosk's tenant.
 *
 * Cross-tenant enforcement
 * ------------------------
 * The operator's tenant is read from the session token via [SessionCodec]. That tenant
 * is checked against [boundTenantId], the tenant the kiosk is bound to. A mismatch is
 * rejected [LoginResult.WrongTenant] and the token is never stored.
 */
class LoginService(
    private val api: EdgeApi,
    private val sessionStore: OperatorSessionStore,
    /** Resolves the tenant id this kiosk is bound to, or `null` if none yet. */
    private val boundTenantId: suspend () -> String?,
    private val telemetry: BindingTelemetry = BindingTelemetry.NONE,
) {
    suspend fun login(credentials: OperatorCredentials): LoginResult {
        // `credentials` is passed straight to the API call and never logged here.
        when (val result = api.createSession(SessionRequest.body(credentials))) {
            is ApiResult.Err -> {
                // Only a 401 clears any existing session; other failures leave the current token
                // in place.
                return if (result.code == HTTP_UNAUTHORIZED) {
                    sessionStore.clear()
                    LoginResult.InvalidCredentials
                } else {
                    LoginResult.Error(result.code, result.message)
                }
            }
            is ApiResult.Ok -> {
                // A successful call whose body decodes to no token becomes an Error with code -1,
                // which is not an HTTP status.
                val info = SessionCodec.decode(result.value)
                    ?: return LoginResult.Error(-1, "login succeeded but the response carried no token")

                val bound = boundTenantId()
                // A null or blank bound tenant skips the check, so a kiosk with no tenant yet
                // accepts any operator.
                if (!bound.isNullOrBlank() && info.tenantId != bound) {
                    // Cross-tenant isolation: discard; never install the token.
                    // Telemetry is an id pair — never the credential or token. Best-effort.
                    runCatching {
                        // runCatching swallows any telemetry failure, so the result is WrongTenant
                        // either way.
                        telemetry.wrongTenantRejected(
                            BindingRejectionSource.OPERATOR_LOGIN,
                            bound,
                            info.tenantId,
                        )
                    }
                    return LoginResult.WrongTenant
                }
                // Reached only on a tenant match or with no bound tenant; replaces any previous
                // token.
                sessionStore.setToken(info.token)
                return LoginResult.Success
            }
        }
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
