/*
 * Fetches the trust list from the repository and writes the ApiResult, success or failure alike,
 * into a state the caller owns, replacing any earlier value.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository

suspend fun loadTrustsList(
    trustsRepository: TrustsRepository,
    result: MutableState<ApiResult<List<TrustResponse>>?>
) {
    result.value = trustsRepository.list()
}
