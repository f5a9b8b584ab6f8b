package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * The Representative outer hinge: request code → verify → [SignedIn]. A pure state machine
 * over injected OTP calls, so it is testable with a fake and holds NO networking.
 *
 * [requestCode] reports success with a GENERIC message, never an enumerating "not registered".
 */
class GuardianSignInViewModel(
    private val requestOtpCall: (String) -> ApiResult<Unit>,
    private val verifyOtpCall: (RepresentativeVerifyOtpRequest) -> ApiResult<NomineeSessionResponse>,
    private val onStateChange: (GuardianSignInState) -> Unit,
) {
    /**
     * Null until start() is called and again after SignedIn, so every action before or after that
     * is a silent no-op.
     */
    private var form: GuardianSignInState.Form? = null

    /** Open the form for a Representative id. Never probes. */
    fun start(representativeId: String) = emit(GuardianSignInState.Form(representativeId.trim()))

    fun onOtpChange(value: String) {
        val current = form ?: return
        // Non-digits are dropped, e.g. "12 3-4" becomes "1234". Editing also clears any message.
        emit(current.copy(otp = value.filter { it.isDigit() }, message = null))
    }

    /** Send (or re-send) the guardianship code. On success the message is the generic [CODE_SENT] line. */
    fun requestCode() {
        val current = form ?: return
        if (!current.canRequestCode) return
        // A new attempt clears the stale message and the offline flag.
        emit(current.copy(working = true, message = null, offline = false))
        when (val result = requestOtpCall(current.representativeId)) {
            is ApiResult.Success -> emit(current.copy(codeSent = true, working = false, message = CODE_SENT))
            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message, offline = result.isOffline()))
        }
    }

    /** Exchange the code for a session. */
    fun verifyCode(deviceFingerprint: String?, deviceLabel: String?) {
        val current = form ?: return
        if (!current.canVerify) return
        emit(current.copy(working = true, message = null, offline = false))
        // On failure the otp is cleared, so the user must enter the code again.
        when (
            val result =
                verifyOtpCall(
                    RepresentativeVerifyOtpRequest(current.representativeId, current.otp.trim(), deviceFingerprint, deviceLabel),
                )
        ) {
            is ApiResult.Success -> {
                // SignedIn is not a Form, so it bypasses emit(). Clearing form makes later calls
                // no-ops.
                form = null
                onStateChange(GuardianSignInState.SignedIn)
            }
            is ApiResult.Failure -> emit(current.copy(otp = "", working = false, message = result.message, offline = result.isOffline()))
        }
    }

    private fun emit(next: GuardianSignInState.Form) {
        form = next
        onStateChange(next)
    }

    companion object {
        /**
         * The text is the same whether or not the id is registered.
         */
        const val CODE_SENT: String = "If this guardianship is registered and verified, a code is on its way to the address on file."
    }
}
