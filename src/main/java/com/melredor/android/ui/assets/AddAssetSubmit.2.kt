package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.CreateAssetRequest
import kotlinx.coroutines.CoroutineScope

internal class AddAssetSubmit(
    private val assetsRepository: AssetsRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) : (CreateAssetRequest) -> Unit {
    /**
     * This class makes no repository call itself. It only wraps the request in a CreateAssetAction
     * and hands it, with the shared busy, message and both list states, to runAssetAction.
     */
    override fun invoke(request: CreateAssetRequest) {
        runAssetAction(
            scope,
            busy,
            actionMessage,
            updatedMessage,
            updateFailedMessage,
            assetsRepository,
            pending,
            confirmed,
            CreateAssetAction(assetsRepository, request),
        )
    }
}
