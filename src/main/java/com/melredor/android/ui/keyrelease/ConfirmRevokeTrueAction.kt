package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState

/**
 * Click handler that opens the revoke confirmation.
 */
internal class ConfirmRevokeTrueAction(
    private val confirmingRevoke: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The fixed value lets this serve as a no-argument click callback.
     */
    override fun invoke() {
        confirmingRevoke.value = true
    }
}
