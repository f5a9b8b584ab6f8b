/*
 * Closed set of outcomes for an email verification screen; Verified and Failed carry an optional
 * message.
 */
package com.melredor.android.ui.verification

internal sealed interface VerifyEmailState {
    object Loading : VerifyEmailState

    object Missing : VerifyEmailState

    data class Verified(val message: String?) : VerifyEmailState

    data class Failed(val message: String?) : VerifyEmailState

    object Unreachable : VerifyEmailState
}
