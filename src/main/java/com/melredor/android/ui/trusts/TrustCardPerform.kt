package com.melredor.android.ui.trusts

import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a repository call for a trust card action and hands back its result.
 */
suspend fun performTrustCardCall(call: suspend () -> ApiResult<*>): ApiResult<*> = call()

/**
 * Runs a trust card write on the IO dispatcher in [scope], then reports a failure to [onError] or
 * calls [onChanged] so the list reloads.
 */
internal fun performTrustCard(
    scope: CoroutineScope,
    onError: (String) -> Unit,
    onChanged: () -> Unit,
    call: suspend () -> ApiResult<*>,
) {
    scope.launch {
        val r = withContext(Dispatchers.IO) { performTrustCardCall(call) }
        if (r is ApiResult.Failure) onError(r.message) else onChanged()
    }
}
