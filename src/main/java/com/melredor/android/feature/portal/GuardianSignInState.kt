package com.melredor.android.feature.portal

sealed interface GuardianSignInState {
    /** The sign-in form. `canRequestCode` gates on a non-blank Representative id. */
    data class Form(
        val representativeId: String,
        val otp: String = "",
        val codeSent: Boolean = false,
        val working: Boolean = false,
        val message: String? = null,
        val offline: Boolean = false,
    ) : GuardianSignInState {
        /**
         * While working is set, both actions are blocked, so a repeated tap during a call sends
         * nothing.
         */
        val canRequestCode: Boolean get() = !working && representativeId.isNotBlank()
        /**
         * Verifying needs a code already sent and a non-blank otp.
         */
        val canVerify: Boolean get() = !working && codeSent && otp.isNotBlank()
    }

    /** Code exchanged for a session. */
    object SignedIn : GuardianSignInState
}
