/*
 * Builds a callback that rejects one asset and always sends the reason "Not mine".
 */
package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetsRepository

internal fun legacyReviewRejectAction(assetsRepository: AssetsRepository, assetId: Long): () -> ApiResult<*> { return { assetsRepository.reject(assetId, "Not mine") } }
