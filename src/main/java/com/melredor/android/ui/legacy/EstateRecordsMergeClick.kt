/*
 * Merges one legacy record into another. It sets a busy flag, runs the repository merge on the IO
 * dispatcher, then clears the flag and either triggers a reload or shows the failure message.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyMergeRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun estateRecordsMergeClick(
    scope: CoroutineScope,
    merging: MutableState<Boolean>,
    repository: LegacyObjectRepository,
    keep: LegacyObjectResponse,
    drop: LegacyObjectResponse,
    mergeNotice: MutableState<String?>,
    reload: MutableState<Int>,
) {
    // Set before launching, so the busy state takes effect at once rather than when the coroutine
    // starts.
    merging.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            repository.merge(
                keep.id,
                LegacyMergeRequest(drop.id),
            )
        }
        // Cleared for both outcomes before the result is handled.
        merging.value = false
        when (result) {
            is ApiResult.Success -> {
                // Removes any message left from an earlier failed merge.
                mergeNotice.value = null
                // Bumping the reload counter re-runs the loading effects.
                reload.value += 1
            }
            is ApiResult.Failure -> mergeNotice.value = result.message
        }
    }
}
