/*
 * Adapts the repository's export status call into a function value from an export id to its
 * ApiResult, usable wherever such a lambda is expected.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.datarights.DataExportRequest
import com.melredor.android.feature.datarights.DataRightsRepository

/** Forwards an export status lookup to [DataRightsRepository.exportStatus]. */
internal class ExportStatusLookup(private val repository: DataRightsRepository) :
    (String) -> ApiResult<DataExportRequest> {
    override fun invoke(id: String): ApiResult<DataExportRequest> = repository.exportStatus(id)
}
