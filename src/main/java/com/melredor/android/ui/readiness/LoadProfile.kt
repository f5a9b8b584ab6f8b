/*
 * Suspends while the repository fetches the readiness profile, then stores the returned ApiResult
 * in the given state, replacing whatever result it held before.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.readiness.ReadinessProfileResponse
import com.melredor.android.feature.readiness.ReadinessRepository

internal suspend fun loadProfile(
    repository: ReadinessRepository,
    profileState: MutableState<ApiResult<ReadinessProfileResponse?>?>,
) {
    profileState.value = repository.profile()
}
