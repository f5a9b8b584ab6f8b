/*
 * Wraps one create request as a no-argument function that calls assetsRepository.create with it
 * each time it is invoked.
 */
package com.melredor.android.ui.assets

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.CreateAssetRequest

internal class CreateAssetAction(
    private val assetsRepository: AssetsRepository,
    private val request: CreateAssetRequest,
) : () -> ApiResult<*> {
    override fun invoke(): ApiResult<*> = assetsRepository.create(request)
}
