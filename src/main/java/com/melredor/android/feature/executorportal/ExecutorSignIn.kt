package com.melredor.android.feature.executorportal

/**
 * The email-OTP sign-in to the executor's portal. Two owner-scoped steps: request a
 * one-time code, then exchange it for an executor session.
 */
data class ExecutorSignIn(
    val ownerUserId: String,
    val email: String = "",
    val otp: String = "",
    val codeSent: Boolean = false,
    val working: Boolean = false,
    val message: String? = null,
    val offline: Boolean = false,
) : ExecutorPortalState {
    /**
     * This is a loose check: "a@" passes. A blank ownerUserId blocks the request.
     */
    val canRequestCode: Boolean get() = !working && email.contains("@") && ownerUserId.isNotBlank()
    /**
     * codeSent is needed, so verifying only works after a successful request.
     */
    val canVerify: Boolean get() = !working && codeSent && otp.isNotBlank()
}
