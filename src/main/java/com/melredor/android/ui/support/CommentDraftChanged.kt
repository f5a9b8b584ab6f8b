/*
 * Text-change callback that writes each edited string straight into the shared draft state.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

internal class CommentDraftChanged(
    private val draftState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        draftState.value = text
    }
}
