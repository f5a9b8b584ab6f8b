package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

/** Sets the dissolve-confirmation flag so the user is asked to confirm dissolving the trust. */
internal class ConfirmDissolveSetter(
    private val confirmDissolve: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Always sets true here; this class never clears the flag.
        confirmDissolve.value = true
    }
}
