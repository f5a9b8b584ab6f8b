/*
 * Calls block directly on the caller's coroutine and returns its ApiResult as is.
 */
package com.melredor.android.ui.assets

import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runBlockResult(block: () -> ApiResult<*>): ApiResult<*> {
    return block()
}
