/*
 * Click handler that launches a coroutine in the given scope and calls viewModel.unlock on the IO
 * dispatcher with the entered password.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.vault.VaultDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Click action: unlocks the record on IO with the entered master password. */
internal class UnlockClickAction(
    private val scope: CoroutineScope,
    private val viewModel: VaultDetailViewModel,
    private val passwordState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // passwordState.value is read when the coroutine runs, not when this action is built.
            withContext(Dispatchers.IO) { viewModel.unlock(passwordState.value) }
        }
    }
}
