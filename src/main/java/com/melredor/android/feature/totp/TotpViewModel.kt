/*
 * Drives the TOTP screen from injected call functions. load fetches status, and beginEnroll moves
 * to Enrolling with the new secret. confirm acts only from Enrolling, and disable acts only from
 * Ready. Every transition goes through emit, which writes state before notifying the listener, so
 * a listener that reads state sees the new value. Each method invokes its call lambda directly and
 * returns only after that lambda has returned.
 */
package com.melredor.android.feature.totp

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

/**
 * TOTP state machine. The four calls return [ApiResult]; every state
 * change is reported through [onStateChange].
 */
class TotpViewModel(
    private val statusCall: () -> ApiResult<TotpStatusResponse>,
    private val enrollCall: () -> ApiResult<TotpEnrollResponse>,
    private val confirmCall: (String) -> ApiResult<OperationResponse>,
    private val disableCall: (String) -> ApiResult<OperationResponse>,
    private val onStateChange: (TotpState) -> Unit = {},
) {
    // Starts at Loading; only emit writes it.
    var state: TotpState = TotpState.Loading
        private set

    fun load() {
        emit(TotpState.Loading)
        when (val result = statusCall()) {
            is ApiResult.Success -> emit(TotpState.Ready(result.value.enrolled))
            is ApiResult.Failure -> emit(TotpState.Error(result.message))
        }
    }

    // Has no state guard and emits no Loading first, so it runs from any state; a failure replaces
    // the current state with Error.
    fun beginEnroll() {
        when (val result = enrollCall()) {
            is ApiResult.Success -> emit(
                TotpState.Enrolling(result.value.secret, result.value.otpauthUri),
            )
            is ApiResult.Failure -> emit(TotpState.Error(result.message))
        }
    }

    fun confirm(code: String) {
        // Outside Enrolling the call returns before confirmCall runs; the captured state keeps the
        // secret and URI for the retry copies below.
        val enrolling = state as? TotpState.Enrolling ?: return
        when (val result = confirmCall(code)) {
            is ApiResult.Success -> if (result.value.success) {
                emit(TotpState.Ready(enrolled = true, message = result.value.message))
            } else {
                // A rejected code keeps the user in Enrolling with the same secret, and uses
                // CODE_REJECTED when the server gives no message.
                emit(enrolling.copy(message = result.value.message ?: CODE_REJECTED))
            }
            is ApiResult.Failure -> emit(enrolling.copy(message = result.message))
        }
    }

    fun disable(code: String) {
        // Any Ready state passes this check, including Ready with enrolled false.
        if (state !is TotpState.Ready) return
        when (val result = disableCall(code)) {
            is ApiResult.Success -> if (result.value.success) {
                emit(TotpState.Ready(enrolled = false, message = result.value.message))
            } else {
                // A rejection, like a transport failure below, leaves the state as enrolled true
                // and shows the reason.
                emit(TotpState.Ready(enrolled = true, message = result.value.message ?: CODE_REJECTED))
            }
            is ApiResult.Failure -> emit(TotpState.Ready(enrolled = true, message = result.message))
        }
    }

    private fun emit(next: TotpState) {
        state = next
        onStateChange(next)
    }

    private companion object {
        const val CODE_REJECTED = "That code was not accepted. Try again."
    }
}
