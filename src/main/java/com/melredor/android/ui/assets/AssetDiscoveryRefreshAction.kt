/*
 * Starts a reload of the pending and confirmed asset lists in the given scope, guarded by the
 * shared busy flag. Inside the coroutine the flag is set, the old action message is cleared,
 * reloadAssets runs on the IO dispatcher, and the flag is reset in finally, so it drops even when
 * the reload throws or the coroutine is cancelled.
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

internal class AssetDiscoveryRefreshAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val assetsRepository: AssetsRepository,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        // Ignored while a reload is already running.
        if (!busy.value) {
            scope.launch {
                busy.value = true
                // Clearing the message hides the previous action banner in
                // AssetDiscoveryStatusContent while the lists reload.
                actionMessage.value = null
                try {
                    withContext(Dispatchers.IO) {
                        reloadAssets(assetsRepository, pending, confirmed)
                    }
                } finally {
                    busy.value = false
                }
            }
        }
    }
}
