/*
 * Wraps a trusts reload as a no-argument callback. Invoking it launches a coroutine on the IO
 * dispatcher, which writes the repository's list into the shared result state.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TrustReload(
    private val scope: CoroutineScope,
    private val trustsRepository: TrustsRepository,
    private val result: MutableState<ApiResult<List<TrustResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        // Each call launches its own coroutine, so repeated taps can overlap. Whichever list
        // returns last is left in result.
        reload(scope, trustsRepository, result)
    }
}

/** Reloads the trusts into [result] on the IO dispatcher, in [scope]. */
internal fun reload(
    scope: CoroutineScope,
    trustsRepository: TrustsRepository,
    result: MutableState<ApiResult<List<TrustResponse>>?>,
) {
    scope.launch(Dispatchers.IO) { reloadTrusts(trustsRepository, result) }
}
