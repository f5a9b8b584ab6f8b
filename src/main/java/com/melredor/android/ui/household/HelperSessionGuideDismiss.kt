/*
 * Clears the shared active flag, undoing HelperSessionGuideOpen, which sets the same state to
 * true.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Helper-session guide: ends the session.
 */
internal class HelperSessionGuideDismiss(private val active: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setActive(active, false)
    }
}
