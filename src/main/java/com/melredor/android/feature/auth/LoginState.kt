/*
 * The closed set of login screen states; MfaRequired carries the challenge id, while Error and
 * Locked carry display text.
 */
package com.melredor.android.feature.auth

sealed interface LoginState {
    object Idle : LoginState

    object Loading : LoginState

    object Authenticated : LoginState

    data class MfaRequired(
        val challengeId: Long,
    ) : LoginState

    data class Error(
        val message: String,
    ) : LoginState

    data class Locked(
        val message: String,
    ) : LoginState
}
