package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.smartscan.SmartScanMedia
import com.melredor.android.feature.smartscan.SmartScanViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The extract tap's work: launches in [scope] and, on the IO dispatcher, hands the cached
 *  [pages] to the [viewModel]'s extract. */
internal class ExtractAction(
    private val scope: CoroutineScope,
    private val viewModel: SmartScanViewModel,
    private val pages: MutableState<List<SmartScanMedia>>,
) : () -> Unit {
    override fun invoke() {
        // pages.value is read when the IO block runs, not at the tap, so extract gets whatever
        // list is cached by then.
        scope.launch { withContext(Dispatchers.IO) { viewModel.extract(pages.value) } }
    }
}
