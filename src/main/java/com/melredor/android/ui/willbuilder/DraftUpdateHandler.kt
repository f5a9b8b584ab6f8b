/*
 * Wraps the shared edited-draft state in a callback that forwards each updated draft content to
 * setEdited.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillDraftContent

internal class DraftUpdateHandler(private val edited: MutableState<WillDraftContent?>) : (WillDraftContent) -> Unit {
    override fun invoke(it: WillDraftContent) { setEdited(edited, it) }
}
