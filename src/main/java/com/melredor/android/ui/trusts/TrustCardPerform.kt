package com.melredor.android.ui.trusts

import com.melredor.android.core.network.ApiResult

/**
 * Runs a repository call for a trust card action and hands back its result.
 */
suspend fun performTrustCardCall(call: suspend () -> ApiResult<*>): ApiResult<*> = call()
