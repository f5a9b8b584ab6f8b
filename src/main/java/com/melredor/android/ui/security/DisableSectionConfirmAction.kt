/*
 * Builds the callback that confirms disabling, turning the entered code into a single view model
 * disable call run in the given scope on the IO dispatcher.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.melredor.android.feature.totp.TotpViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun confirmDisable(
    scope: CoroutineScope,
    codeState: MutableState<String>,
    confirmingState: MutableState<Boolean>,
    viewModel: TotpViewModel,
): () -> Unit {
    var disableCode by codeState
    var disableConfirming by confirmingState
    // Takes the entered code and clears the field before disabling off the main thread.
    return {
            // The local copy matters because the field is emptied just below, and the launched
            // coroutine reads this snapshot rather than the cleared state.
            val entered = disableCode
            // Closing the confirmation and clearing the field happen at once, before the disable
            // call has finished.
            disableConfirming = false
            disableCode = ""
            scope.launch {
                withContext(Dispatchers.IO) {
                    viewModel.disable(entered)
                }
            }
        }
}
