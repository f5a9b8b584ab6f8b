/*
 * A (String) -> Unit callback for draft edits that stores each new text in the draft state and
 * calls reportTyping for non-blank text.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope

internal class DraftChangeHandler(
    private val draftState: MutableState<String>,
    private val scope: CoroutineScope,
    private val lastTypingReportAtState: MutableState<Long>,
    private val repository: SupportRepository,
    private val conversationId: String,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Blank text, such as a cleared field, is still stored here.
        draftState.value = value
        // Only non-blank drafts count as typing activity
        if (value.isNotBlank()) {
            reportTyping(scope, lastTypingReportAtState, repository, conversationId)
        }
    }
}
