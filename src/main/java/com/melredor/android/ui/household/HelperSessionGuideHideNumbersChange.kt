/*
 * Writes the toggle's new Boolean into the shared hideNumbers state; each call overwrites the
 * value left by the previous one.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Helper-session guide: toggles hiding numbers. */
internal class HelperSessionGuideHideNumbersChange(private val hideNumbers: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setHideNumbers(hideNumbers, it)
    }
}
