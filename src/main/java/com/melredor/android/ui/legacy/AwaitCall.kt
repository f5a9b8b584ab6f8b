package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.coroutineScope

/** Runs a repository call from a coroutine and returns its result. */
internal suspend fun awaitCall(call: () -> ApiResult<*>): ApiResult<*> =
    coroutineScope { call() }
