package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Confirm action of the erasure dialog: clears the confirm/phrase state and launches the erasure
 * on [scope]. */
internal class ConfirmErasureClick(
    private val scope: CoroutineScope,
    private val confirmErasure: MutableState<Boolean>,
    private val erasurePhrase: MutableState<String>,
    private val viewModel: DataRightsViewModel,
) : () -> Unit {
    /**
     * Closing the dialog and emptying the phrase happen before the launch, so the dialog is gone
     * before erasure starts.
     */
    override fun invoke() {
        confirmErasure.value = false
        erasurePhrase.value = ""
        // Erasure runs in the given scope and is cancelled with it.
        scope.launch { requestDeletionOnIo(viewModel) }
    }
}
