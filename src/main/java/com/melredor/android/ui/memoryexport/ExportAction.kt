/*
 * Starts an export for the selected year and format, running the view model's create call on the
 * IO dispatcher.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.memoryexport.MemoryExportViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ExportAction(
    private val scope: CoroutineScope,
    private val viewModel: MemoryExportViewModel,
    private val year: MutableState<Int>,
    private val format: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Both states are read only when this block runs, so later edits before dispatch are
            // picked up.
            withContext(Dispatchers.IO) { viewModel.create(year.value, format.value) }
        }
    }
}
