/*
 * Import callback keyed by item id. Each call wraps that id in a new ImportAction and passes it to
 * runInboxAction, together with the shared scope, busy flag and notice state.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import kotlinx.coroutines.CoroutineScope

internal class ImportClick(
    private val viewModel: LegacyInboxViewModel,
    private val keptMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        runInboxAction(scope,
            busy,
            notice,
            ImportAction(viewModel, id, keptMessage),
        )
    }
}
