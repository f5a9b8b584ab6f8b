/*
 * Drives a playbook editor form whose state lives in holders the caller owns. An editingId of null
 * means a new playbook is being created, and any other value is the id of the row being edited.
 * resetForm and startEditing write every holder directly. addStep and savePlaybook each build a
 * fresh action object around the holders and invoke it at once, so nothing persists between calls.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.playbooks.PlaybookRow
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import kotlinx.coroutines.CoroutineScope

/** Clears every form field and leaves edit mode, so the form creates a new playbook again. */
internal fun resetForm(
    steps: SnapshotStateList<PlaybookStepDraft>,
    editingId: MutableState<String?>,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
    published: MutableState<Boolean>,
) {
    editingId.value = null
    title.value = ""
    intro.value = ""
    category.value = ""
    published.value = false
    steps.clear()
}

/** Loads [row] into the form and enters edit mode for it; null texts become empty fields. */
internal fun startEditing(
    steps: SnapshotStateList<PlaybookStepDraft>,
    editingId: MutableState<String?>,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
    published: MutableState<Boolean>,
    row: PlaybookRow,
) {
    editingId.value = row.id
    title.value = row.title
    intro.value = row.intro.orEmpty()
    category.value = row.category.orEmpty()
    published.value = row.published
    // Existing drafts are cleared before copying, so loading a row twice never duplicates its
    // steps.
    steps.clear()
    // Drafts are appended in the row's step order.
    row.steps.forEach { steps += PlaybookStepDraft(it.label.orEmpty(), it.description.orEmpty()) }
}

/**
 * A new AddStepAction is created and invoked on every call, and no instance is kept.
 */
internal fun addStep(steps: SnapshotStateList<PlaybookStepDraft>) = AddStepAction(steps)()

/**
 * Hands the same holders, scope and view model to a new SaveAction and runs it immediately.
 */
internal fun savePlaybook(
    steps: SnapshotStateList<PlaybookStepDraft>,
    scope: CoroutineScope,
    editingId: MutableState<String?>,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
    published: MutableState<Boolean>,
    viewModel: PlaybooksViewModel,
) = SaveAction(steps, scope, editingId, title, intro, category, published, viewModel)()
