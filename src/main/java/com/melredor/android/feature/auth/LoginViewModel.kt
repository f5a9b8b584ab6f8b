/*
 * Drives the login screen through password, Google, passkey and MFA sign-in. It calls the
 * coordinator synchronously and publishes each LoginState both to the state property and to the
 * onStateChange callback. Each server call is preceded by Loading, and map folds its
 * OwnerAuthResult into a state. map also remembers the MFA challenge id, which verifyMfa later
 * sends back. The device identity is read fresh for each request, and both device fields are sent
 * as null when there is none. Passkey sign-in needs two calls in order: requestPasskeyOptions,
 * then signInWithPasskey with the signed assertion.
 */
package com.melredor.android.feature.auth

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.passkeys.PasskeyAssertionOptions
import com.melredor.android.feature.passkeys.PasskeyAssertionVerifyRequest

@Suppress("TooManyFunctions")
class LoginViewModel(
    private val coordinator: OwnerAuthCoordinator,
    private val deviceIdentity: () -> DeviceAuthIdentity? = { null },
    private val onStateChange: (LoginState) -> Unit = {},
) {
    // Mirrors the last emitted state; only emit writes it, so it matches what onStateChange last
    // received.
    var state: LoginState = LoginState.Idle
        private set

    // Set by an MfaRequired result and cleared on Authenticated; a Failed result leaves it
    // unchanged, so a wrong code can be retried.
    private var pendingChallengeId: Long? = null

    fun submit(
        email: String,
        password: String,
    ) {
        emit(LoginState.Loading)
        // Resolved on every call rather than cached, so an identity that appears later is picked
        // up.
        val device = deviceIdentity()
        map(
            coordinator.login(
                LoginRequest(
                    email = email,
                    password = password,
                    deviceFingerprint = device?.fingerprint,
                    devicePublicKey = device?.publicKeyB64,
                ),
            ),
        )
    }

    /**
     * Exchanges the Google ID token for Melredor tokens. A blank credential is
     * reported as an inline error without calling the server.
     */
    fun signInWithGoogle(credential: String) {
        if (credential.isBlank()) {
            emit(LoginState.Error(GOOGLE_FAILED_MESSAGE))
            return
        }
        emit(LoginState.Loading)
        val device = deviceIdentity()
        map(
            coordinator.googleSignIn(
                GoogleSignInRequest(
                    credential = credential,
                    deviceFingerprint = device?.fingerprint,
                    devicePublicKey = device?.publicKeyB64,
                ),
            ),
        )
    }

    /** Surfaces a failed Google sign-in inline. */
    fun reportGoogleSignInFailure(message: String) {
        emit(LoginState.Error(message.ifBlank { GOOGLE_FAILED_MESSAGE }))
    }

    // Passkey sign-in: request an assertion challenge, then verify the signed
    // assertion. Returns null and emits an error when no usable challenge came back.
    fun requestPasskeyOptions(email: String): PasskeyAssertionOptions? {
        emit(LoginState.Loading)
        return when (val result = coordinator.passkeyAssertionOptions(email)) {
            is ApiResult.Success -> {
                // A success with a blank challenge id or challenge cannot be signed, so it is
                // treated like a failure.
                if (result.value.challengeId.isBlank() || result.value.challenge.isBlank()) {
                    emit(LoginState.Error(PASSKEY_FAILED_MESSAGE))
                    null
                } else {
                    result.value
                }
            }
            is ApiResult.Failure -> {
                // Falls back to the generic passkey message when the server returns blank text.
                emit(LoginState.Error(result.message.ifBlank { PASSKEY_FAILED_MESSAGE }))
                null
            }
        }
    }

    fun signInWithPasskey(request: PasskeyAssertionVerifyRequest) {
        emit(LoginState.Loading)
        map(coordinator.passkeyLogin(request))
    }

    /** Surfaces a failed passkey sign-in inline. */
    fun reportPasskeyFailure(message: String) {
        emit(LoginState.Error(message.ifBlank { PASSKEY_FAILED_MESSAGE }))
    }

    fun verifyMfa(code: String) {
        val challengeId = pendingChallengeId
        // Without a prior MfaRequired result there is nothing to verify, so no request is sent.
        if (challengeId == null) {
            emit(LoginState.Error("No pending MFA challenge"))
            return
        }
        emit(LoginState.Loading)
        val device = deviceIdentity()
        map(
            coordinator.verifyMfa(
                MfaVerifyRequest(
                    challengeId = challengeId,
                    code = code,
                    deviceFingerprint = device?.fingerprint,
                    devicePublicKey = device?.publicKeyB64,
                ),
            ),
        )
    }

    // Picks the next state and keeps pendingChallengeId in step: MfaRequired(42) stores 42 and
    // emits MfaRequired(42), and a later Authenticated clears it.
    private fun map(result: OwnerAuthResult) {
        when (result) {
            is OwnerAuthResult.Authenticated -> {
                pendingChallengeId = null
                emit(LoginState.Authenticated)
            }
            is OwnerAuthResult.MfaRequired -> {
                pendingChallengeId = result.challengeId
                emit(LoginState.MfaRequired(result.challengeId))
            }
            is OwnerAuthResult.Failed -> emit(loginFailureState(result.failure))
        }
    }

    /**
     * Rate limiting maps to [LoginState.Locked] with the server's message; every
     * other failure becomes an inline error.
     */
    private fun loginFailureState(failure: ApiResult.Failure): LoginState =
        if (failure.category == ErrorCategory.RateLimited) {
            LoginState.Locked(failure.message)
        } else {
            LoginState.Error(loginErrorMessage(failure))
        }

    private fun loginErrorMessage(failure: ApiResult.Failure): String =
        when (failure.category) {
            // Authentication and Offline get fixed texts; all other categories show the server's
            // message unchanged.
            ErrorCategory.Authentication -> "Incorrect email or password."
            ErrorCategory.Offline -> "Check your connection and try again."
            else -> failure.message
        }

    private fun emit(next: LoginState) {
        // The property is updated before the callback, so a listener that reads state sees the new
        // value.
        state = next
        onStateChange(next)
    }

    private companion object {
        const val GOOGLE_FAILED_MESSAGE: String = "Google sign-in failed. Try again, or use your password."
        const val PASSKEY_FAILED_MESSAGE: String =
            "That passkey could not be used. Try again, or sign in with your password."
    }
}
