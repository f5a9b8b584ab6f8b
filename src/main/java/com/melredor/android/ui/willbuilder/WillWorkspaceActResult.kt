package com.melredor.android.ui.willbuilder

import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.CoroutineScope

// Runs the repository call inside the coroutine and hands back its result.
private suspend fun CoroutineScope.awaitResult(call: () -> ApiResult<*>): ApiResult<*> =
    call()
