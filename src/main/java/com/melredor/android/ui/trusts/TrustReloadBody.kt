package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository

// Replaces the shown result with a fresh list from the repository.
internal fun reloadTrusts(
    trustsRepository: TrustsRepository,
    result: MutableState<ApiResult<List<TrustResponse>>?>,
) {
    // The previous result, success or failure, is replaced only after list() returns on the
    // caller's thread.
    result.value = trustsRepository.list()
}
