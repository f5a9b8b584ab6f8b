package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.smartscan.SmartScanMedia
import com.melredor.android.feature.smartscan.SmartScanViewModel

/** "Start over": passes the view model, the cached pages and their notice to [startOver]. */
internal class StartOverAction(
    private val viewModel: SmartScanViewModel,
    private val pages: MutableState<List<SmartScanMedia>>,
    private val pageNotice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The state holders themselves are passed, not their values, so startOver can act on the
        // current cache and notice.
        startOver(viewModel, pages, pageNotice)
    }
}
