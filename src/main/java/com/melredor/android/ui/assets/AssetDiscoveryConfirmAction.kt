/*
 * Bundles what a click handler needs to close any open asset detail and then delete one asset, as
 * a no-argument callable. Each call clears both open-asset states, then passes the scope, busy
 * flag, messages and both list states to runAssetAction, along with a lambda that does the
 * deletion.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import kotlinx.coroutines.CoroutineScope

internal class AssetDiscoveryConfirmAction(
    private val openAssetId: MutableState<Long?>,
    private val openAsset: MutableState<ApiResult<AssetResponse>?>,
    private val assetsRepository: AssetsRepository,
    private val id: Long,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>
) : () -> Unit {
    override fun invoke() {
            // Both open-asset states are cleared before the action starts, so no detail remains
            // selected for the asset being deleted.
            openAssetId.value = null
            openAsset.value = null
            // The lambda deletes the id fixed at construction, so every invocation targets that
            // same asset.
            runAssetAction(
                scope = scope,
                busy = busy,
                actionMessage = actionMessage,
                updatedMessage = updatedMessage,
                updateFailedMessage = updateFailedMessage,
                assetsRepository = assetsRepository,
                pending = pending,
                confirmed = confirmed,
            ) { assetsRepository.delete(id) }
    }
}
