/*
 * Packages one playbook row and the edit-form state holders into a no-argument callback, so that
 * invoking it hands them all to startEditing for that row.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.playbooks.PlaybookRow

internal class StartEditingAction(
    private val row: PlaybookRow,
    private val steps: SnapshotStateList<PlaybookStepDraft>,
    private val editingId: MutableState<String?>,
    private val title: MutableState<String>,
    private val intro: MutableState<String>,
    private val category: MutableState<String>,
    private val published: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The form fields are passed as mutable holders rather than values, so any writes startEditing
     * makes land in the same state the UI reads.
     */
    override fun invoke() {
        startEditing(
            steps = steps,
            editingId = editingId,
            title = title,
            intro = intro,
            category = category,
            published = published,
            row = row,
        )
    }
}
