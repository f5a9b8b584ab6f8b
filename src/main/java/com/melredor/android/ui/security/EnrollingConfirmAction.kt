/*
 * Builds the enrollment confirm callback, which launches a coroutine in the given scope and passes
 * the code to the view model's confirm on the IO dispatcher.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

import com.melredor.android.feature.totp.TotpViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun confirmCode(
    scope: CoroutineScope,
    viewModel: TotpViewModel,
    codeState: MutableState<String>,
): () -> Unit {
    // Unlike the disable flow, the field is not cleared here, so the entered code stays in state
    // after confirming.
    val enrollingCode by codeState
    // The code is read inside the IO block, when the confirmation actually runs.
    return {
            scope.launch {
                withContext(Dispatchers.IO) {
                    viewModel.confirm(enrollingCode)
                }
            }
            Unit
        }
}
