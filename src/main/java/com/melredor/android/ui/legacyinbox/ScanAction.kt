package com.melredor.android.ui.legacyinbox

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

/** Runs a scan of the inbox and reports the scanned and added counts. */
internal class ScanAction(
    private val viewModel: LegacyInboxViewModel,
    private val scanResultTemplate: String,
    private val scanFailedMessage: String,
) : () -> String {

    /**
     * Arguments go in as scanned, then added. For example, 12 and 3 fill the template's first and
     * second placeholders.
     */
    override fun invoke(): String =
        when (val result = viewModel.runScan()) {
            is ApiResult.Success ->
                String.format(scanResultTemplate, result.value.scanned, result.value.added)
            is ApiResult.Failure -> scanFailedMessage
        }
}
