package com.melredor.android.feature.datarights

import com.melredor.android.core.network.ApiResult

/**
 * Restart-safe export-status orchestration over a [DataRightsExportStatusStore] and a status fetcher.
 */
internal class DataRightsExportStatusPersistence(
  private val store: DataRightsExportStatusStore,
) {
  /** Restore only the durable export id used to resume reporting for the current owner. */
  fun restoredExportId(): String? = store.lastExportId()

  /** Persist a newly requested export id and return it. */
  fun onExportRequested(export: DataExportRequest): String {
    // The id is returned even when the store writes nothing, as it does when no owner is bound.
    store.saveExportId(export.id)
    return export.id
  }

  /**
   * Fetch the status of the restored export. A 404 drops the persisted id; a completed/failed result
   * does not clear persistence by itself.
   */
  fun fetchExportStatus(
    lastExportId: String?,
    fetchStatus: (String) -> ApiResult<DataExportRequest>,
  ): ResolvedExportStatus {
    // A null or blank id skips the fetch and reports success with no export.
    val exportId = lastExportId?.trim()?.takeIf { it.isNotEmpty() }
      ?: return ResolvedExportStatus(exportId = null, result = ApiResult.Success(null))

    return when (val result = fetchStatus(exportId)) {
      is ApiResult.Success -> ResolvedExportStatus(exportId = exportId, result = ApiResult.Success(result.value))
      is ApiResult.Failure -> if (result.statusCode == 404) {
        // On a 404 the persisted id is dropped and the result reads as no export, so a missing
        // export is not retried forever.
        store.clear()
        ResolvedExportStatus(exportId = null, result = ApiResult.Success(null))
      } else {
        // Other failures keep the id so a later fetch can resume reporting.
        ResolvedExportStatus(exportId = exportId, result = result)
      }
    }
  }

  /** Keep an active export durable; clear a restored id only after it has reached a settled status. */
  fun reconcileLoadedExport(lastExportId: String?, export: DataExportRequest?): String? = when {
    // With no restored id there is nothing to clear.
    lastExportId == null -> null
    // A null export counts as settled, so the id is cleared.
    DataRightsExportStatusStore.shouldKeepPolling(export) -> lastExportId
    else -> {
      store.clear()
      null
    }
  }
}
