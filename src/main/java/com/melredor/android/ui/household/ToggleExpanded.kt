/*
 * Flips a shared Boolean expanded state on every call, as a no-argument callback.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

private class ToggleExpanded(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
