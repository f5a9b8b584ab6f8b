/*
 * Models each step of nominee sign-in, from idle through the OTP request to an authenticated
 * session or an error.
 */
package com.melredor.android.feature.portal

sealed interface PortalLoginState {
    object Idle : PortalLoginState
    object Loading : PortalLoginState
    data class OtpRequested(
        val nomineeId: String,
        val userId: String,
        val channel: String?,
    ) : PortalLoginState
    data class Authenticated(val session: NomineeSessionResponse) : PortalLoginState
    /**
     * Carries the entered identifiers and channel, and whether an OTP had already been requested.
     */
    data class Error(
        val message: String,
        val nomineeId: String,
        val userId: String,
        val channel: String?,
        val otpRequested: Boolean,
    ) : PortalLoginState
}
