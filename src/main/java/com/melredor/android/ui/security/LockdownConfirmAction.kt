/*
 * Runs the confirmed account lockdown: invoking it marks the request busy, clears any prior
 * failure, then launches a coroutine that awaits the repository call. Success marks the account
 * locked and closes the confirmation. Failure keeps the confirmation open and stores the fixed
 * error text.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.security.AccountLockdownRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Confirmed account lockdown. Runs the lockdown request on the IO dispatcher and records the
 * outcome in the screen state.
 */
internal class LockdownConfirmAction(
    private val scope: CoroutineScope,
    private val lockingDown: MutableState<Boolean>,
    private val lockdownFailure: MutableState<String?>,
    private val lockdownError: String,
    private val repository: AccountLockdownRepository,
    private val lockedDown: MutableState<Boolean>,
    private val confirmingLockdown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        lockingDown.value = true
        lockdownFailure.value = null
        scope.launch {
            // withContext suspends until lockDown returns, so the state writes below run back on
            // the scope's own dispatcher.
            val outcome = withContext(Dispatchers.IO) { repository.lockDown() }
            // Cleared before branching, so the busy state ends whatever the outcome.
            lockingDown.value = false
            when (outcome) {
                is ApiResult.Success -> {
                    lockedDown.value = true
                    confirmingLockdown.value = false
                }
                is ApiResult.Failure -> {
                    // Show the fixed user-facing message, never raw error data.
                    lockdownFailure.value = lockdownError
                }
                else -> Unit
            }
        }
    }
}
