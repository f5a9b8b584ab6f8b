/*
 * Wraps a Compose state as an (Int) -> Unit, so setting the trigger index is a plain function
 * call.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

internal class TriggerIndexUpdater(
    private val triggerIndex: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Stores the value as given, with no range check.
        triggerIndex.value = value
    }
}
