/*
 * Writes the toggle's new Boolean into the shared hideAmounts state; each call overwrites the
 * value left by the previous one.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Helper-session guide: toggles hiding amounts. */
internal class HelperSessionGuideHideAmountsChange(private val hideAmounts: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setHideAmounts(hideAmounts, it)
    }
}
