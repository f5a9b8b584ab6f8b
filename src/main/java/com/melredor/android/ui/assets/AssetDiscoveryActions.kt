/*
 * Keeps the asset screen's pending and confirmed lists in Compose state. Each state-changing call
 * goes through one busy-guarded coroutine that runs the call, reloads both lists and then posts a
 * message.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun reloadAssets(
    assetsRepository: AssetsRepository,
    pending: MutableState<ApiResult<List<AssetResponse>>?>,
    confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) {
    // The two lists load one after the other on the IO dispatcher, so a slow listPending delays
    // listConfirmed.
    withContext(Dispatchers.IO) {
        pending.value = assetsRepository.listPending()
        confirmed.value = assetsRepository.listConfirmed()
    }
}

// Runs a state-changing call off the main thread and re-reads both lists, so the pending
// and confirmed groups stay in step with what the API actually is.
internal fun runAssetAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    actionMessage: MutableState<String?>,
    updatedMessage: String,
    updateFailedMessage: String,
    assetsRepository: AssetsRepository,
    pending: MutableState<ApiResult<List<AssetResponse>>?>,
    confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
    block: () -> ApiResult<*>,
) {
    // An action requested while another runs is dropped, not queued.
    if (busy.value) return
    busy.value = true
    actionMessage.value = null
    scope.launch {
        try {
            val result = withContext(Dispatchers.IO) { block() }
            // The lists reload whether the call succeeded or failed, and before the message is
            // set.
            reloadAssets(assetsRepository, pending, confirmed)
            actionMessage.value = when (result) {
                is ApiResult.Failure -> result.message
                is ApiResult.Success -> updatedMessage
            }
        } catch (failure: Throwable) {
            actionMessage.value = failure.message ?: updateFailedMessage
        } finally {
            // Reset in finally, so a thrown exception cannot leave the screen stuck busy.
            busy.value = false
        }
    }
}
