/*
 * Invokes the given block from a suspend context and returns its ApiResult unchanged.
 */
package com.melredor.android.ui.developer

import com.melredor.android.core.network.ApiResult

internal suspend fun runActResult(block: () -> ApiResult<*>) = block()
