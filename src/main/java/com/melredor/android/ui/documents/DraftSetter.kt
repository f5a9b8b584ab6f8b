/*
 * Writes each edit of the comment draft into the state that CommentSubmitter and
 * SubmitReviewAction later seal.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

/** Stores the comment draft text. */
internal class DraftSetter(private val draft: MutableState<String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        draft.value = p1
    }
}
