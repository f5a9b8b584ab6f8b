/*
 * Sets the shared confirmRemoval state to true when invoked, as a no-argument callback object.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class ConfirmRemovalOn(
    private val confirmRemoval: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmRemoval.value = true
    }
}
