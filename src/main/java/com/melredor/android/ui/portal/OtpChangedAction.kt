/*
 * Writes each edit of the one-time code field into the code state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class OtpChangedAction(private val otp: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = writeOtp(otp, it)
}
