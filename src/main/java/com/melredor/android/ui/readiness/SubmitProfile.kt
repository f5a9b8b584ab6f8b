/*
 * Saves a profile draft and moves the screen state on from the result. On success it clears the
 * error and the draft and bumps the reload counter. On failure it shows the failure message.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.readiness.ReadinessProfileRequest
import com.melredor.android.feature.readiness.ReadinessRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitProfile(
    repository: ReadinessRepository,
    toSave: ReadinessProfileRequest,
    savingState: MutableState<Boolean>,
    saveErrorState: MutableState<String?>,
    draftState: MutableState<ReadinessProfileRequest?>,
    reloadState: MutableIntState,
) {
    // The save runs on the IO dispatcher. The state writes after it run back in the caller's
    // context.
    val saved = withContext(Dispatchers.IO) { repository.saveProfile(toSave) }
    // The saving flag clears whatever the result is, even for results that match no branch below.
    savingState.value = false
    when (saved) {
        is ApiResult.Success -> {
            saveErrorState.value = null
            draftState.value = null
            reloadState.intValue++
        }
        is ApiResult.Failure -> saveErrorState.value = saved.message
        else -> {}
    }
}
