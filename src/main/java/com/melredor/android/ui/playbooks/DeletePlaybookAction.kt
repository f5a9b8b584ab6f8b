/*
 * Deletes one playbook row as a no-argument callback. It first resets the edit form if that row is
 * the one being edited, then launches the delete on the given scope, with the view-model call
 * moved onto the IO dispatcher.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.playbooks.PlaybookRow
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DeletePlaybookAction(
    private val row: PlaybookRow,
    private val scope: CoroutineScope,
    private val editingId: MutableState<String?>,
    private val steps: SnapshotStateList<PlaybookStepDraft>,
    private val title: MutableState<String>,
    private val intro: MutableState<String>,
    private val category: MutableState<String>,
    private val published: MutableState<Boolean>,
    private val viewModel: PlaybooksViewModel,
) : () -> Unit {
    override fun invoke() {
        val id = row.id
        // Only the form bound to this row's id is reset, so editing a different playbook is left
        // untouched.
        if (editingId.value == id) {
            resetForm(steps, editingId, title, intro, category, published)
        }
        // The form reset runs synchronously, before this delete coroutine starts.
        scope.launch {
            withContext(Dispatchers.IO) {
                viewModel.delete(id)
            }
        }
    }
}
