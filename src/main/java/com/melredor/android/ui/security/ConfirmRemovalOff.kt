/*
 * Sets the shared confirmRemoval state to false when invoked, as a no-argument callback object.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class ConfirmRemovalOff(
    private val confirmRemoval: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmRemoval.value = false
    }
}
