package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

private class ConfirmLockdownShow(
    private val confirmingLockdown: MutableState<Boolean>,
    private val lockdownFailure: MutableState<String?>,
) : () -> Unit {
    /**
     * Reopening clears the previous failure so the new confirmation starts without an error.
     */
    override fun invoke() {
        setConfirmingLockdown(confirmingLockdown, true)
        setLockdownFailure(lockdownFailure, null)
    }
}
