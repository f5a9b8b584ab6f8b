/*
 * Renders one TaskCard per row of a section and connects its callbacks to shared screen state and
 * the view model. Note editing lives in two MutableState values: editingNoteFor holds the id of
 * the row being edited, or null when none, and draftNote holds the text. Starting an edit fills
 * the draft from the row's notes, and saving reads the draft, clears the editing id, then writes
 * the note on the IO dispatcher. Status changes go straight to the view model on IO.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.feature.afterloss.AfterLossSection
import com.melredor.android.feature.afterloss.AfterLossState
import com.melredor.android.feature.afterloss.AfterLossStatus
import com.melredor.android.feature.afterloss.AfterLossViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AfterLossRowList(
    private val section: AfterLossSection,
    private val content: AfterLossState.Content,
    private val editingNoteFor: MutableState<String?>,
    private val draftNote: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: AfterLossViewModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        section.rows.forEachIndexed { _, row ->
            val isResumeTask = row.id == content.resumeTaskId
            // Only one row can be in edit mode at a time, because a single stored id is compared
            // against each row's id.
            val isEditing = getEditingNoteFor(editingNoteFor) == row.id
            val editingText = getDraftNote(draftNote)
            val onDraftChanged = remember { { text: String -> setDraftNote(draftNote, text) } }
            val onStatusSelected = { status: AfterLossStatus ->
                scope.launch { withContext(Dispatchers.IO) { viewModel.setStatus(row.id, status) } }
                Unit
            }
            // Keyed on row so the captured notes are refreshed when the row changes, and null
            // notes start the draft as an empty string.
            val onEditNote = remember(row) {
                {
                    setEditingNoteFor(editingNoteFor, row.id)
                    setDraftNote(draftNote, row.notes.orEmpty())
                }
            }
            // The editing id is cleared before the launch, so the card leaves edit mode without
            // waiting for the write to finish.
            val onSaveNote = {
                // Read the draft at save time, not at composition time
                val note = getDraftNote(draftNote)
                setEditingNoteFor(editingNoteFor, null)
                scope.launch { withContext(Dispatchers.IO) { viewModel.setNotes(row.id, note) } }
                Unit
            }
            val onCancelNote = remember { { setEditingNoteFor(editingNoteFor, null) } }

            TaskCard(
                row = row,
                isResume = isResumeTask,
                editing = isEditing,
                draftNote = editingText,
                onDraftChange = onDraftChanged,
                onStatus = onStatusSelected,
                onEditNote = onEditNote,
                onSaveNote = onSaveNote,
                onCancelNote = onCancelNote,
            )
        }
    }
}

// The row list reads and writes the screen's note-editing state only through these.
private fun getEditingNoteFor(editingNoteFor: MutableState<String?>): String? = editingNoteFor.value

private fun setEditingNoteFor(editingNoteFor: MutableState<String?>, rowId: String?) {
    editingNoteFor.value = rowId
}

private fun getDraftNote(draftNote: MutableState<String>): String = draftNote.value

private fun setDraftNote(draftNote: MutableState<String>, text: String) {
    draftNote.value = text
}
