/*
 * Click handler for rejecting a single asset. Each invocation forwards the shared busy flag,
 * action message state, both message strings and the pending and confirmed list states to
 * runAssetAction. It also passes a RejectAssetAction bound to this asset as the work to run.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository

import kotlinx.coroutines.CoroutineScope

internal class RejectAssetClick(
    private val assetsRepository: AssetsRepository,
    private val asset: AssetResponse,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) : Function0<Unit> {
    override fun invoke(): Unit {
        // Matches ConfirmAssetClick except for the block. A new RejectAssetAction bound to this
        // asset is created on every click, while all shared state goes through the named
        // arguments.
        runAssetAction(
            scope = scope,
            busy = busy,
            actionMessage = actionMessage,
            updatedMessage = updatedMessage,
            updateFailedMessage = updateFailedMessage,
            assetsRepository = assetsRepository,
            pending = pending,
            confirmed = confirmed,
            block = RejectAssetAction(assetsRepository, asset),
        )
    }
}
