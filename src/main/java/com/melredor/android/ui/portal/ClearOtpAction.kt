/*
 * Resets one-time code entry by emptying the code and setting the code stage flag to false.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class ClearOtpAction(
    private val otp: MutableState<String>,
    private val otpStage: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeOtp(otp, "")
        writeOtpStage(otpStage, false)
    }
}
