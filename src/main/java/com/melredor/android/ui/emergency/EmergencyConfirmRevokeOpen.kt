/*
 * Callback that sets the revoke confirmation flag to true; nothing here sets it back.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

internal class EmergencyConfirmRevokeOpen(private val confirmingRevoke: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmingRevoke.value = true
    }
}
