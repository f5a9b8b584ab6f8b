/*
 * Asks the repository for the legacy conflict report and stores the returned ApiResult, success or
 * failure, in Compose state for the screen.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyConflictReport
import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun estateRecordsLoadConflicts(
    repository: LegacyObjectRepository,
    conflicts: MutableState<ApiResult<LegacyConflictReport>?>,
) {
    conflicts.value = repository.conflicts()
}
