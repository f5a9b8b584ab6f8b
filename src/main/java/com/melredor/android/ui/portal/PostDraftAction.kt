/*
 * Posts the current draft as a comment through viewModel on Dispatchers.IO, clearing draftState
 * first.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.DocumentRoomViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PostDraftAction(
    private val scope: CoroutineScope,
    private val draftState: MutableState<String>,
    private val viewModel: DocumentRoomViewModel,
) : () -> Unit {
    override fun invoke() {
        val text = draftState.value
        // The text is read before the field is cleared, so the field empties at once and the
        // launched call still posts that text.
        draftState.value = ""
        scope.launch { withContext(Dispatchers.IO) { viewModel.postComment(text) } }
    }
}
