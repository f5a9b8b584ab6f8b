/*
 * Sets the shared active flag to true; HelperSessionGuideDismiss later resets the same state to
 * false.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Helper-session guide: starts the session. */
internal class HelperSessionGuideOpen(private val active: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setActive(active, true)
    }
}
