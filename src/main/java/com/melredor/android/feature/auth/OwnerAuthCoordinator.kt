/*
 * Runs owner sign-in, token refresh and logout against the auth endpoints, and turns the responses
 * into owner session state. Each public call encodes its request with the shared Moshi instance
 * and sends it through the transport. Calls that only report a status return the raw ApiResult.
 * Calls whose response can carry tokens go through toAuthResult, which saves any tokens in the
 * session store under the owner kind. refresh and logout first read the stored owner refresh
 * token, and logout then pushes a logout transition through the session lifecycle coordinator.
 */
package com.melredor.android.feature.auth

import com.melredor.android.core.appgate.MelreDorAppGateEvent
import com.melredor.android.core.appgate.MelreDorAppGateSnapshot
import com.melredor.android.core.appgate.MelreDorAppGateStateMachine
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.AuthTransport
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionLifecycleCoordinator
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.StoredBearerTokens
import com.melredor.android.feature.passkeys.PasskeyAssertionOptions
import com.melredor.android.feature.passkeys.PasskeyAssertionOptionsRequest
import com.melredor.android.feature.passkeys.PasskeyAssertionVerifyRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The Moshi instance and the clock can be injected, so encoding and the stored expiry time can be
 * controlled in tests; the clock returns whole epoch seconds.
 */
@Suppress("TooManyFunctions")
class OwnerAuthCoordinator(
    private val transport: AuthTransport,
    private val sessionStore: SessionStore,
    private val sessionLifecycle: SessionLifecycleCoordinator = SessionLifecycleCoordinator(sessionStore),
    private val moshi: Moshi = Moshi.Builder().add(AuthJsonAdapters()).add(KotlinJsonAdapterFactory()).build(),
    private val nowEpochSeconds: () -> Long = { System.currentTimeMillis() / 1000 },
) {
    // This is the only request that sends the client platform header.
    fun register(request: RegisterRequest): ApiResult<RegisterResponse> = transport.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.register,
            responseType = RegisterResponse::class.java,
            bodyJson = encode(request),
            additionalHeaders = mapOf(CLIENT_PLATFORM_HEADER to ANDROID_CLIENT_PLATFORM),
        ),
    )

    // A successful response may still be an MFA challenge rather than tokens, so callers must
    // handle MfaRequired and follow up with verifyMfa.
    fun login(request: LoginRequest): OwnerAuthResult =
        transport.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.login,
                responseType = LoginResponse::class.java,
                bodyJson = encode(request),
            ),
        ).toAuthResult()

    // The email is trimmed before it is sent; the returned options are handed back unchanged for
    // the caller to build the passkey assertion.
    fun passkeyAssertionOptions(email: String): ApiResult<PasskeyAssertionOptions> =
        transport.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.webAuthnLoginOptions,
                responseType = PasskeyAssertionOptions::class.java,
                bodyJson = encode(PasskeyAssertionOptionsRequest(email.trim())),
            ),
        )

    fun passkeyLogin(request: PasskeyAssertionVerifyRequest): OwnerAuthResult =
        transport.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.webAuthnLogin,
                responseType = LoginResponse::class.java,
                bodyJson = encode(request),
            ),
        ).toAuthResult()

    fun googleSignIn(request: GoogleSignInRequest): OwnerAuthResult =
        transport.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.googleSignIn,
                responseType = LoginResponse::class.java,
                bodyJson = encode(request),
            ),
        ).toAuthResult()

    // This uses the same response mapping as login, so a further challenge or a malformed body is
    // reported the same way.
    fun verifyMfa(request: MfaVerifyRequest): OwnerAuthResult =
        transport.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.verifyMfa,
                responseType = LoginResponse::class.java,
                bodyJson = encode(request),
            ),
        ).toAuthResult()

    fun requestPasswordReset(request: PasswordResetRequest): ApiResult<OperationResponse> = transport.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.requestPasswordReset,
            responseType = OperationResponse::class.java,
            bodyJson = encode(request),
        ),
    )

    // The token goes in the query string and no body is sent.
    fun verifyEmail(token: String): ApiResult<OperationResponse> = transport.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.verifyEmail,
            responseType = OperationResponse::class.java,
            queryParameters = mapOf("token" to token),
        ),
    )

    fun resendVerification(email: String): ApiResult<OperationResponse> = transport.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.resendVerification,
            responseType = OperationResponse::class.java,
            bodyJson = encode(ResendVerificationRequest(email.trim())),
        ),
    )

    // The response is parsed as a login response, so this call can also store tokens or return an
    // MFA challenge.
    fun requestOtp(request: OtpRequest): OwnerAuthResult = transport.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.requestOtp,
            responseType = LoginResponse::class.java,
            bodyJson = encode(request),
        ),
    ).toAuthResult()

    fun refresh(): OwnerAuthResult {
        // Returns Failed without any network call when no owner session, or no refresh token, is
        // stored.
        val refreshToken = sessionStore.read(SessionKind.Owner)?.refreshToken
            ?: return OwnerAuthResult.Failed(ApiResult.Failure("No owner refresh token stored"))
        return when (
            val result = transport.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Auth.refresh,
                    responseType = TokenResponse::class.java,
                    bodyJson = encode(RefreshRequest(refreshToken)),
                ),
            )
        ) {
            is ApiResult.Success -> {
                // Whatever refresh token the server returns, including null, replaces the stored
                // one together with the new access token.
                if (storeTokens(result.value.accessToken, result.value.refreshToken, result.value.expiresInSeconds)) {
                    OwnerAuthResult.Authenticated
                } else {
                    OwnerAuthResult.Failed(ApiResult.Failure("Unable to store MelreDor session"))
                }
            }

            is ApiResult.Failure -> OwnerAuthResult.Failed(result)
        }
    }

    // Returns null when no refresh token was stored, because the server call is then skipped.
    fun logout(): ApiResult<OperationResponse>? {
        val refreshToken = sessionStore.read(SessionKind.Owner)?.refreshToken
        val result = refreshToken?.let {
            transport.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Auth.logout,
                    responseType = OperationResponse::class.java,
                    bodyJson = encode(LogoutRequest(it)),
                ),
            )
        }
        // The local session is torn down whether or not the server call was made or succeeded.
        sessionLifecycle.applyTransition(
            MelreDorAppGateStateMachine.reduce(MelreDorAppGateSnapshot.hydratedOwner(), MelreDorAppGateEvent.OwnerLoggedOut),
        )
        return result
    }

    // A transport failure passes through unchanged. An MFA challenge returns without touching the
    // session store. Only a Tokens outcome writes to storage, and a Malformed outcome gets a
    // default message when the server gave none.
    private fun ApiResult<LoginResponse>.toAuthResult(): OwnerAuthResult = when (this) {
        is ApiResult.Failure -> OwnerAuthResult.Failed(this)
        is ApiResult.Success -> when (val outcome = value.outcome()) {
            is LoginOutcome.MfaChallenge ->
                OwnerAuthResult.MfaRequired(outcome.challengeId, outcome.deviceId, outcome.message)

            is LoginOutcome.Tokens -> {
                if (storeTokens(outcome.accessToken, outcome.refreshToken, outcome.expiresInSeconds)) {
                    OwnerAuthResult.Authenticated
                } else {
                    OwnerAuthResult.Failed(ApiResult.Failure("Unable to store MelreDor session"))
                }
            }

            is LoginOutcome.Malformed -> OwnerAuthResult.Failed(
                ApiResult.Failure(outcome.message ?: "Malformed login response"),
            )
        }
    }

    // Returns true only if save reports success. An exception thrown while saving is caught and
    // reported as false, so callers turn it into a Failed result instead of crashing.
    private fun storeTokens(
        accessToken: String,
        refreshToken: String?,
        expiresInSeconds: Long,
    ): Boolean = runCatching {
        sessionStore.save(
            SessionKind.Owner,
            StoredBearerTokens(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresAtEpochSeconds = expiresInSeconds.takeIf { it > 0 }?.let { nowEpochSeconds() + it },
            ),
        )
    }.getOrDefault(false)

    // The type is reified, so the adapter is chosen from the static type of the argument at each
    // call site.
    private inline fun <reified T> encode(body: T): String =
        moshi.adapter(T::class.java).toJson(body)

    private companion object {
        const val CLIENT_PLATFORM_HEADER = "X-Client-Platform"
        const val ANDROID_CLIENT_PLATFORM = "android"
    }
}
