/*
 * Adapts the repository's reject call for one asset into a no-argument function returning its
 * ApiResult, used by RejectAssetClick as the block for runAssetAction.
 */
package com.melredor.android.ui.assets

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository

internal class RejectAssetAction(
    private val assetsRepository: AssetsRepository,
    private val asset: AssetResponse,
) : Function0<ApiResult<*>> {
    override fun invoke(): ApiResult<*> {
        return assetsRepository.reject(asset.id)
    }
}
