/*
 * Wraps the export form in a MelreDorBlockCard. It passes the shared year, format and export
 * states, the year bounds, the coroutine scope and the view model straight through to
 * MemoryExportCardContent.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.memoryexport.MemoryExportState
import com.melredor.android.feature.memoryexport.MemoryExportViewModel
import com.melredor.android.ui.design.MelreDorBlockCard

import kotlinx.coroutines.CoroutineScope

private class MemoryExportBlockContent(
    private val yearState: MutableState<Int>,
    private val exportState: MutableState<MemoryExportState>,
    private val earliestYear: Int,
    private val currentYear: Int,
    private val formatState: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: MemoryExportViewModel,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // Each composition builds a fresh MemoryExportCardContent from the same state holders and
        // calls it at once, so values carry over between compositions only through the passed
        // MutableStates.
        MelreDorBlockCard(
            content = { MemoryExportCardContent(
                yearState,
                exportState,
                earliestYear,
                currentYear,
                formatState,
                scope,
                viewModel
            )() }
        )
    }
}
