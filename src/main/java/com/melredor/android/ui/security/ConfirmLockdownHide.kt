/*
 * Closes the lockdown confirmation by clearing the shared confirmingLockdown flag when invoked.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class ConfirmLockdownHide(
    private val confirmingLockdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmingLockdown.value = false
    }
}
