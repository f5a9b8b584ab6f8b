/*
 * Sets a loading flag, runs viewModel.load on the IO dispatcher and clears the flag afterwards.
 * reloadEffect wraps this as a suspend CoroutineScope lambda, the shape LaunchedEffect takes.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.vault.VaultDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the item on IO while [loading] is set. */
internal suspend fun reloadItem(
    loading: MutableState<Boolean>,
    viewModel: VaultDetailViewModel,
    itemId: Long,
) {
    loading.value = true
    try {
        withContext(Dispatchers.IO) { viewModel.load(itemId) }
    } finally {
        // finally clears the flag even if load throws or the coroutine is cancelled.
        loading.value = false
    }
}

/** Effect body that reloads the item. */
internal fun reloadEffect(
    loading: MutableState<Boolean>,
    viewModel: VaultDetailViewModel,
    itemId: Long,
): suspend CoroutineScope.() -> Unit = {
    reloadItem(loading, viewModel, itemId)
}
