/*
 * Builds a confirm callback for one asset. The callback runs assetsRepository.confirm(assetId)
 * through act and shares the busy and notice states and the view model.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Nothing runs until the returned lambda is invoked.
 */
internal fun legacyReviewConfirmAction(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    viewModel: LegacyReviewFeedViewModel,
    assetsRepository: AssetsRepository,
    assetId: Long,
    assetConfirmedMessage: String,
): () -> Unit {
    return {
        // assetId and the message are captured when the callback is built, so later taps confirm
        // that same asset.
        act(
            scope,
            busy,
            notice,
            viewModel,
            assetConfirmedMessage,
        ) { assetsRepository.confirm(assetId) }
    }
}
