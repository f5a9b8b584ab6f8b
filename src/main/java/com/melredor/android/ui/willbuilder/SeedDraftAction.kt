/*
 * Seeds the local edited draft from the loaded workspace content and records which server hash
 * that seed came from.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceState

internal class SeedDraftAction(
    private val current: WillWorkspaceState.Content,
    private val serverHash: String,
    private val edited: MutableState<WillDraftContent?>,
    private val seededHash: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // A null content falls back to an empty WillDraftContent(), so setEdited always receives a
        // non-null draft.
        setEdited(edited, current.content ?: WillDraftContent())
        setSeededHash(seededHash, serverHash)
    }
}
