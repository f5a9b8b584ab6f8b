package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository

import kotlinx.coroutines.CoroutineScope

internal class TrustReload(
    private val scope: CoroutineScope,
    private val trustsRepository: TrustsRepository,
    private val result: MutableState<ApiResult<List<TrustResponse>>?>,
) {
    /**
     * Lets a card trigger a reload with a call that takes no arguments.
     */
    operator fun invoke() {
        reload(scope, trustsRepository, result)
    }
}
