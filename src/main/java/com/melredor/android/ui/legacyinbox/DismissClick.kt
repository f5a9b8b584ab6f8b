/*
 * Dismiss callback keyed by item id. Each call wraps that id in a new DismissAction and passes it
 * to runInboxAction, together with the shared scope, busy flag and notice state.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import kotlinx.coroutines.CoroutineScope

internal class DismissClick(
    private val viewModel: LegacyInboxViewModel,
    private val dismissedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        runInboxAction(scope,
            busy,
            notice,
            DismissAction(viewModel, id, dismissedMessage),
        )
    }
}
