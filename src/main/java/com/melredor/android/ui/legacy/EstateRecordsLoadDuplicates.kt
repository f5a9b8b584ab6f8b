/*
 * Suspends until the repository returns the duplicate groups, then writes that ApiResult, success
 * or failure, into the given Compose state for the screen to read.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun estateRecordsLoadDuplicates(
    repository: LegacyObjectRepository,
    duplicates: MutableState<ApiResult<List<LegacyDuplicateGroupResponse>>?>,
) {
    duplicates.value = repository.duplicates()
}
