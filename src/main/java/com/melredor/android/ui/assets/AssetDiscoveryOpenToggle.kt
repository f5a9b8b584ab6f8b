/*
 * Toggles which asset's detail is expanded, loading that detail with the repository call run on
 * Dispatchers.IO.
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

internal class AssetDiscoveryOpenToggle(
    private val asset: AssetResponse,
    private val scope: CoroutineScope,
    private val openAssetId: MutableState<Long?>,
    private val openAsset: MutableState<ApiResult<AssetResponse>?>,
    private val assetsRepository: AssetsRepository
) : () -> Unit {
    override fun invoke() {
            // Collapse the asset if it is already open, otherwise open it and load its details.
            if (openAssetId.value == asset.id) {
                openAssetId.value = null
                openAsset.value = null
            } else {
                openAssetId.value = asset.id
                // The detail from an earlier selection is cleared so it does not show while this
                // asset loads.
                openAsset.value = null
                scope.launch {
                    val result = withContext(Dispatchers.IO) {
                        assetsRepository.item(asset.id)
                    }
                    // If another asset was opened or this one collapsed while the fetch ran,
                    // openAssetId no longer matches and the stale result is dropped.
                    if (openAssetId.value == asset.id) openAsset.value = result
                }
            }
    }
}
