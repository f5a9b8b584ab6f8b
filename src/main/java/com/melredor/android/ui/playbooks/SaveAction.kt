/*
 * Builds a PlaybookInput from the form's state holders and step drafts, then saves it through the
 * view model on the IO dispatcher inside the given scope. All values are read when the action is
 * invoked, so edits made while the save runs are not sent. The form is reset only after a
 * successful save.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.feature.playbooks.PlaybookInput
import com.melredor.android.feature.playbooks.PlaybookStepInput
import com.melredor.android.feature.playbooks.PlaybooksViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SaveAction(
    private val steps: SnapshotStateList<PlaybookStepDraft>,
    private val scope: CoroutineScope,
    private val editingIdState: MutableState<String?>,
    private val titleState: MutableState<String>,
    private val introState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val publishedState: MutableState<Boolean>,
    private val viewModel: PlaybooksViewModel,
) : () -> Unit {
    override fun invoke() {
        // The values are read before launching, so the coroutine works with what the form held at
        // click time.
        val editingId = editingIdState.value
        val title = titleState.value
        val intro = introState.value
        val category = categoryState.value
        val published = publishedState.value
        // Blank step descriptions are sent as null.
        val orderedSteps = steps.map { step ->
            PlaybookStepInput(label = step.label, description = step.description.ifBlank { null })
        }
        val input = PlaybookInput(
            title = title,
            intro = intro,
            category = category,
            published = published,
            steps = orderedSteps,
        )
        scope.launch {
            // The blocking save runs on IO, and its Boolean result resumes on the scope's own
            // context.
            val saved = withContext(Dispatchers.IO) {
                viewModel.save(editingId, input)
            }
            // When save returns false, nothing is reset and the form keeps what was entered.
            if (saved) resetForm(steps, editingIdState, titleState, introState, categoryState, publishedState)
        }
    }
}
