package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

/**
 * "Grant consent": start a fresh grant by resetting the saved flag and opening the form.
 */
internal class OpenGrantFormAction(
    private val granted: MutableState<Boolean>,
    private val open: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        // Clears the flag a previous successful submit set, so the new form starts unsaved.
        granted.value = false
        open.value = true
    }
}
