/*
 * Drives a two-step OTP login. requestOtp trims and checks the IDs, calls the injected request
 * function, and on success saves the IDs and channel. verifyOtp then sends the code with those IDs
 * and ends in an authenticated session or an error. Every state change goes through emit, which
 * stores it in state and passes it to onStateChange. Both calls run synchronously, so Loading is
 * emitted and then replaced within the same call. verifyOtp needs an earlier successful request,
 * read back from the current state or from the saved context.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory

/**
 * The two call lambdas are invoked directly inside requestOtp and verifyOtp. onStateChange
 * defaults to a no-op.
 */
class PortalLoginViewModel(
    private val requestOtpCall: (RequestOtpRequest) -> ApiResult<Unit>,
    private val verifyOtpCall: (VerifyOtpRequest) -> ApiResult<NomineeSessionResponse>,
    private val onStateChange: (PortalLoginState) -> Unit = {},
) {
    private data class PendingPortalContext(
        val nomineeId: String,
        val userId: String,
        val channel: String,
    )

    // Set only after a successful OTP request. It is cleared on blank IDs or when verification
    // needs a fresh code, and it is the fallback when state holds no IDs.
    private var otpContext: PendingPortalContext? = null
    var state: PortalLoginState = PortalLoginState.Idle
        private set

    fun requestOtp(
        nomineeId: String,
        userId: String,
        channel: String? = DEFAULT_CHANNEL,
    ) {
        val context = PendingPortalContext(
            nomineeId = nomineeId.trim(),
            userId = userId.trim(),
            channel = channel?.trim().orEmpty().ifBlank { DEFAULT_CHANNEL },
        )
        if (context.nomineeId.isBlank() || context.userId.isBlank()) {
            // Clearing here stops a later verifyOtp from falling back to an older successful
            // request, so it reports "Request an OTP first."
            otpContext = null
            emit(
                PortalLoginState.Error(
                    message = "Enter the nominee ID and access user ID first.",
                    nomineeId = context.nomineeId,
                    userId = context.userId,
                    channel = context.channel,
                    otpRequested = false,
                ),
            )
            return
        }

        emit(PortalLoginState.Loading)
        when (
            val result = requestOtpCall(
                RequestOtpRequest(
                    nomineeId = context.nomineeId,
                    userId = context.userId,
                    channel = context.channel,
                ),
            )
        ) {
            is ApiResult.Success -> {
                // Saved before emitting, so the context is already in place when listeners see
                // OtpRequested.
                otpContext = context
                emit(
                    PortalLoginState.OtpRequested(
                        nomineeId = context.nomineeId,
                        userId = context.userId,
                        channel = context.channel,
                    ),
                )
            }
            is ApiResult.Failure -> {
                emit(
                    PortalLoginState.Error(
                        message = requestOtpErrorMessage(result),
                        nomineeId = context.nomineeId,
                        userId = context.userId,
                        channel = context.channel,
                        otpRequested = false,
                    ),
                )
            }
        }
    }

    fun verifyOtp(
        otp: String,
        deviceFingerprint: String? = null,
        deviceLabel: String? = null,
    ) {
        // Prefers the IDs held in the current state and falls back to the saved context.
        val context = activeOtpContext()
        if (context == null) {
            emit(
                PortalLoginState.Error(
                    message = "Request an OTP first.",
                    nomineeId = "",
                    userId = "",
                    channel = DEFAULT_CHANNEL,
                    otpRequested = false,
                ),
            )
            return
        }

        // Only the OTP is trimmed; the device fields are passed on unchanged, nulls included.
        val trimmedOtp = otp.trim()
        if (trimmedOtp.isBlank()) {
            emit(
                PortalLoginState.Error(
                    message = "Enter the OTP to continue.",
                    nomineeId = context.nomineeId,
                    userId = context.userId,
                    channel = context.channel,
                    otpRequested = true,
                ),
            )
            return
        }

        emit(PortalLoginState.Loading)
        when (
            val result = verifyOtpCall(
                VerifyOtpRequest(
                    nomineeId = context.nomineeId,
                    userId = context.userId,
                    otp = trimmedOtp,
                    deviceFingerprint = deviceFingerprint,
                    deviceLabel = deviceLabel,
                ),
            )
        ) {
            is ApiResult.Success -> emit(PortalLoginState.Authenticated(result.value))
            is ApiResult.Failure -> {
                // Either an Authentication category or HTTP 401 counts. For example, a Validation
                // failure with status 401 still drops the context and sets otpRequested to false,
                // so the next verifyOtp is refused.
                val requiresFreshOtp = result.category == ErrorCategory.Authentication ||
                    result.statusCode == 401
                if (requiresFreshOtp) {
                    otpContext = null
                }
                emit(
                    PortalLoginState.Error(
                        message = verifyOtpErrorMessage(result),
                        nomineeId = context.nomineeId,
                        userId = context.userId,
                        channel = context.channel,
                        otpRequested = !requiresFreshOtp,
                    ),
                )
            }
        }
    }

    // OtpRequested, or Error with otpRequested true, rebuilds the context from state, and a null
    // channel becomes DEFAULT_CHANNEL. Every other case ends up reading otpContext, which may be
    // null.
    private fun activeOtpContext(): PendingPortalContext? {
        val current = state
        return when {
            current is PortalLoginState.OtpRequested -> {
                PendingPortalContext(
                    nomineeId = current.nomineeId,
                    userId = current.userId,
                    channel = current.channel ?: DEFAULT_CHANNEL,
                )
            }

            // These Error states come from a blank OTP or from a verification failure that did not
            // need a fresh code, so a retry reuses the same IDs.
            current is PortalLoginState.Error && current.otpRequested -> {
                PendingPortalContext(
                    nomineeId = current.nomineeId,
                    userId = current.userId,
                    channel = current.channel ?: DEFAULT_CHANNEL,
                )
            }

            // Loading carries no IDs; both this branch and the final fallback read otpContext.
            current == PortalLoginState.Loading -> otpContext
            else -> null
        } ?: otpContext
    }

    // Authentication and Validation failures share one hint about the access details, and Offline
    // gets a connection hint. Any other category shows the failure's own message.
    private fun requestOtpErrorMessage(failure: ApiResult.Failure): String {
        return when (failure.category) {
            ErrorCategory.Authentication,
            ErrorCategory.Validation,
            -> "Check the nominee access details and try again."
            ErrorCategory.Offline -> "Check your connection and try again."
            else -> failure.message
        }
    }

    private fun verifyOtpErrorMessage(failure: ApiResult.Failure): String {
        return when (failure.category) {
            // Pairs with the reset in verifyOtp: after an Authentication failure the user must
            // request a new OTP.
            ErrorCategory.Authentication -> "That code expired. Request a new OTP to continue."
            ErrorCategory.Offline -> "Check your connection and try again."
            else -> failure.message
        }
    }

    // State is updated before the listener runs, so a listener that reads state sees the new
    // value.
    private fun emit(next: PortalLoginState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /**
         * Also the fallback channel for blank input and for states without a channel.
         */
        const val DEFAULT_CHANNEL = "EMAIL"
    }
}
