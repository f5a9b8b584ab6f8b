/*
 * Binds reloadAssets to one repository and one pair of list states, so a caller can refresh both
 * lists with a single suspend call. Unlike the refresh action, it neither switches dispatcher nor
 * touches the busy flag or the message.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository

internal class AssetReloadCoroutine(
    private val assetsRepository: AssetsRepository,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) {
    suspend fun run() {
        reloadAssets(assetsRepository, pending, confirmed)
    }
}
