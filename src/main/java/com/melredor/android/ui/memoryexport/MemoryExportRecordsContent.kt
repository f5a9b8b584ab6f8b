/*
 * Renders one ExportCard per record in the current export state, each wired to a refresh action
 * that launches a coroutine on the given scope and calls the view model's refresh for that
 * record's exportId.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.memoryexport.MemoryExportState
import com.melredor.android.feature.memoryexport.MemoryExportViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class MemoryExportRecordsContent(
    private val state: MutableState<MemoryExportState>,
    private val scope: CoroutineScope,
    private val viewModel: MemoryExportViewModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading state.value during composition re-renders the cards when the state changes; an
        // empty records list shows nothing.
        state.value.records.forEach { record ->
            ExportCard(record, state.value.busy, onRefresh = {
                scope.launch {
                    // Refresh runs off the main thread
                    withContext(Dispatchers.IO) {
                        viewModel.refresh(record.exportId)
                    }
                }
            })
        }
    }
}
