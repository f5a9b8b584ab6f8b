/*
 * Fetches the current owner's migration report and stores it in state that the caller owns.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.farewell.FarewellMigrationReport
import com.melredor.android.feature.farewell.FarewellRepository

internal suspend fun loadMigrationReport(
    repository: FarewellRepository,
    report: MutableState<FarewellMigrationReport?>,
) {
    // Any result that is not Success, including Failure, casts to null, so a failed fetch clears
    // any earlier report.
    report.value = (repository.migrationReportCurrentOwner() as? ApiResult.Success)?.value
}
