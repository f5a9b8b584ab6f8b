/*
 * Scan-now button handler. Each click builds a new ScanAction from the view model, the result
 * template and the failure message, then passes it to runInboxAction with the shared scope, busy
 * flag and notice.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import kotlinx.coroutines.CoroutineScope

internal class ScanNowClick(
    private val viewModel: LegacyInboxViewModel,
    private val scanResultTemplate: String,
    private val scanFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        runInboxAction(scope, busy, notice, ScanAction(viewModel, scanResultTemplate, scanFailedMessage))
    }
}
