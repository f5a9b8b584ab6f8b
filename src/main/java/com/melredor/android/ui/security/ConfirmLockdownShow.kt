/*
 * Opens the lockdown confirmation and clears any earlier failure text, so a reopened prompt shows
 * no stale error.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class ConfirmLockdownShow(
    private val confirmingLockdown: MutableState<Boolean>,
    private val lockdownFailure: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        confirmingLockdown.value = true
        lockdownFailure.value = null
    }
}
