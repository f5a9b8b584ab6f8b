/*
 * Keeps the memory export screen state and updates it from two injected calls, one that starts an
 * export and one that fetches an export's status. Each public method first emits a busy state with
 * the error cleared, then emits the outcome. All changes go through emit, so the state property
 * and the listener always get the same value.
 */
package com.melredor.android.feature.memoryexport

import com.melredor.android.core.network.ApiResult

class MemoryExportViewModel(
    private val createExport: (MemoryExportCreateRequest) -> ApiResult<MemoryExportCreated>,
    private val fetchStatus: (String) -> ApiResult<MemoryExportStatus>,
    private val onStateChange: (MemoryExportState) -> Unit = {},
) {
    var state: MemoryExportState = MemoryExportState()
        private set

    fun create(year: Int, format: String) {
        emit(state.copy(busy = true, error = null))
        // On failure the records stay as they were and only the fixed error text is set.
        when (val result = createExport(MemoryExportCreateRequest(year = year, format = format))) {
            is ApiResult.Success -> {
                // Only the id and status are known after creation, so the link and expiry start as
                // null.
                val created = MemoryExportStatus(result.value.exportId, result.value.status)
                // The new export goes first and any older record with the same id is dropped, so
                // ids stay unique: [B, A] plus a new A gives [A, B].
                emit(
                    state.copy(
                        busy = false,
                        error = null,
                        records = listOf(created) + state.records.filterNot { it.exportId == created.exportId },
                    ),
                )
            }
            is ApiResult.Failure -> emit(state.copy(busy = false, error = CREATE_ERROR))
        }
    }

    fun refresh(exportId: String) {
        emit(state.copy(busy = true, error = null))
        when (val result = fetchStatus(exportId)) {
            is ApiResult.Success -> {
                // A known id is replaced in place and keeps its position; an unknown id is added
                // at the front.
                val updatedRecords = if (state.records.any { it.exportId == result.value.exportId }) {
                    state.records.map { if (it.exportId == result.value.exportId) result.value else it }
                } else {
                    listOf(result.value) + state.records
                }
                emit(state.copy(busy = false, error = null, records = updatedRecords))
            }
            is ApiResult.Failure -> emit(state.copy(busy = false, error = REFRESH_ERROR))
        }
    }

    private fun emit(next: MemoryExportState) {
        state = next
        onStateChange(next)
    }

    private companion object {
        const val CREATE_ERROR = "Couldn't start that export. Please try again."
        const val REFRESH_ERROR = "Couldn't refresh that export. Please try again."
    }
}
