/*
 * Callback that sets the shared confirmExit state to true when invoked.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

class ConfirmExitSetter(val confirmExit: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmExit.value = true
    }
}
