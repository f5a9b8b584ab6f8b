/*
 * Wraps the confirm click for one discovery lead as a no-argument callable object, so a composable
 * can pass it straight to onClick. When invoked, it forwards its captured scope, busy flag,
 * message texts and the pending and confirmed result states to runAssetAction, with a
 * CreateDiscoveryAssetAction for this lead as the work block.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.DiscoveryLead

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState fields hold the same objects the caller passed in, so any write through them
 * reaches the caller's own state.
 */
internal class ConfirmDiscoveryLeadAction(
    private val assetsRepository: AssetsRepository,
    private val lead: DiscoveryLead,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>
) : Function0<Unit> {
    override fun invoke() {
        // Building CreateDiscoveryAssetAction here only captures the repository and lead; no
        // create request is sent until that block itself is invoked.
        runAssetAction(
            scope = scope, busy = busy,
            actionMessage = actionMessage,
            updatedMessage = updatedMessage,
            updateFailedMessage = updateFailedMessage,
            assetsRepository = assetsRepository,
            pending = pending,
            confirmed = confirmed,
            block = CreateDiscoveryAssetAction(assetsRepository, lead)
        )
    }
}
