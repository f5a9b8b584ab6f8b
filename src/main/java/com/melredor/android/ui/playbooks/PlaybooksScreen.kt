/*
 * Renders a screen for listing, creating, editing and deleting playbooks through a repository
 * passed in. PlaybooksScreen hands the repository's list, create, update and delete calls to a
 * PlaybooksViewModel, which reports new states through its last callback into local state. That
 * state picks the scaffold's loading, error or content display. The form fields live in remembered
 * Compose state next to editingId, which switches the form between create and update. Repository
 * work runs on Dispatchers.IO: the first load from a LaunchedEffect, later work from retry, delete
 * and save. PlaybookCard draws one row and passes edit and delete taps back through callbacks.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.playbooks.PlaybookRow
import com.melredor.android.feature.playbooks.PlaybooksRepository
import com.melredor.android.feature.playbooks.PlaybooksState
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import com.melredor.android.feature.playbooks.PlaybookInput
import com.melredor.android.feature.playbooks.PlaybookStepInput
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PlaybooksScreen(repository: PlaybooksRepository) {
    // Starts as Loading, and only the view model's callback replaces it afterwards.
    var state by remember { mutableStateOf<PlaybooksState>(PlaybooksState.Loading) }
    // Null means the form creates a new playbook. A row id means the headings and the save button
    // use the update string, and the id is passed to save.
    var editingId by remember { mutableStateOf<String?>(null) }
    var title by remember { mutableStateOf("") }
    var intro by remember { mutableStateOf("") }
    var category by remember { mutableStateOf("") }
    var published by remember { mutableStateOf(false) }
    // This is a snapshot list, so adding or replacing a step recomposes the step fields. Edits
    // swap in a new draft at the same index instead of changing the old one.
    val steps = remember { mutableStateListOf<PlaybookStepDraft>() }
    // This is remembered without keys, so the lambdas keep the repository from the first
    // composition even if a later recomposition passes a different one.
    val viewModel = remember {
        PlaybooksViewModel(
            { repository.list() },
            { repository.create(it) },
            { id, input -> repository.update(id, input) },
            { repository.delete(it) },
            { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Returns the form to create mode with empty fields and no steps. It runs after a successful
    // save and after deleting the playbook being edited.
    fun resetForm() {
        editingId = null
        title = ""
        intro = ""
        category = ""
        published = false
        steps.clear()
    }

    // Copies a row into the form, turning null intro, category, step labels and descriptions into
    // empty strings. Steps are cleared first, so editing a row with 2 steps after a 3-step draft
    // leaves exactly 2 step fields.
    fun startEditing(row: PlaybookRow) {
        editingId = row.id
        title = row.title
        intro = row.intro.orEmpty()
        category = row.category.orEmpty()
        published = row.published
        steps.clear()
        row.steps.forEach { steps += PlaybookStepDraft(it.label.orEmpty(), it.description.orEmpty()) }
    }

    // Only the Loading state counts as busy, and it disables every field and button on the form
    // and on the cards.
    val busy = state is PlaybooksState.Loading

    // Initial load runs off the main thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // The delegated state is copied into a local val so smart casts work in the when below and in
    // the content block.
    val current = state
    val sectionTitle = stringResource(id = R.string.section_playbooks)
    val pageTitle = stringResource(id = R.string.playbooks_title)
    // Error passes the state's message as the body, together with a retry label. Loading and
    // Content carry no data.
    val screenState = when (current) {
        is PlaybooksState.Loading -> MelreDorScreenState.Loading
        is PlaybooksState.Error -> MelreDorScreenState.Error(
            title = stringResource(id = R.string.playbooks_error_title),
            body = current.message,
            retryLabel = stringResource(id = R.string.action_retry),
        )
        is PlaybooksState.Content -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = pageTitle,
        eyebrow = sectionTitle,
        subtitle = "Calm, step-by-step instructions your loved ones can follow.",
        state = screenState,
        onRetry = {
            scope.launch {
                // Retry repeats the first load on the IO dispatcher, in the composition's
                // coroutine scope.
                withContext(Dispatchers.IO) { viewModel.load() }
            }
        },
    ) {
        // The content only draws for Content. For Loading or Error the block returns before
        // anything is emitted.
        val content = (current as? PlaybooksState.Content) ?: return@MelreDorScreenScaffold
        PlaybookNoticeBlock(content).invoke(this)

        MelreDorBlockColumn {
            // Counts published rows against the total, so 2 published out of 5 rows shows "2 / 5".
            val publishedCount = content.playbooks.count { it.published }
            Text(
                "$publishedCount / ${content.playbooks.size}",
                style = MaterialTheme.typography.bodyMedium,
                color = MelreDorPalette.muted,
            )
        }

        MelreDorSectionTitle(title = stringResource(id = R.string.playbooks_title))
        MelreDorBlockColumn {
            // One card per row, in list order. Its buttons are disabled while busy.
            content.playbooks.forEach { row ->
                PlaybookCard(
                    row = row,
                    enabled = !busy,
                    onEdit = { startEditing(row) },
                    onDelete = {
                        scope.launch {
                            // The editingId check runs only after the delete call returns, so the
                            // form is dropped after the repository work, not before it.
                            withContext(Dispatchers.IO) { viewModel.delete(row.id) }
                            // Drop the form if the playbook being edited was deleted.
                            if (editingId == row.id) resetForm()
                        }
                    },
                )
            }
        }

        // This heading follows editingId and uses the same string as the save button below.
        MelreDorSectionTitle(
            title = stringResource(
                id = if (editingId == null) R.string.playbooks_create else R.string.playbooks_update,
            ),
        )
        MelreDorBlockColumn {
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = { Text("Title") },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = intro,
                onValueChange = { intro = it },
                label = { Text("Introduction") },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = category,
                onValueChange = { category = it },
                label = { Text("Category") },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Switch(checked = published, onCheckedChange = { published = it }, enabled = !busy)
                Text("Published", color = MelreDorPalette.ink)
            }
            // Each step shows a label field and a description field. An edit builds a new draft
            // from the changed text plus the other half of the captured step. Numbering starts at
            // one, so index 0 is labelled "Step 1".
            steps.forEachIndexed { index, step ->
                OutlinedTextField(
                    value = step.label,
                    onValueChange = { steps[index] = PlaybookStepDraft(it, step.description) },
                    label = { Text("Step ${index + 1}") },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = step.description,
                    onValueChange = { steps[index] = PlaybookStepDraft(step.label, it) },
                    label = { Text("Description") },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Appends a blank step at the end. There is no cap on how many steps can be added.
            MelreDorButton(
                label = "Add step",
                onClick = { steps += PlaybookStepDraft("", "") },
                modifier = Modifier.fillMaxWidth(),
                variant = MelreDorButtonVariant.Ghost,
                enabled = !busy,
            )
            // Save is disabled while busy or while the title is blank, so a title of only spaces
            // can never be sent. That title would trim to an empty string.
            MelreDorButton(
                label = stringResource(
                    id = if (editingId == null) R.string.playbooks_create else R.string.playbooks_update,
                ),
                onClick = {
                    scope.launch {
                        // Title, intro and category are trimmed before sending, but step labels
                        // and descriptions are sent as typed. The Boolean result is read back on
                        // the composition's scope.
                        val saved = withContext(Dispatchers.IO) {
                            viewModel.save(
                                editingId,
                                PlaybookInput(
                                    title = title.trim(),
                                    intro = intro.trim(),
                                    category = category.trim(),
                                    published = published,
                                    steps = steps.map { PlaybookStepInput(it.label, it.description) },
                                ),
                            )
                        }
                        // The form is cleared only when save reports success; a refused draft stays
                        // under its "Not saved" notice for another attempt.
                        if (saved) resetForm()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                variant = MelreDorButtonVariant.Secondary,
                enabled = !busy && title.isNotBlank(),
            )
        }
    }
}

/**
 * Draws one playbook as a card with its title, an optional intro, a status chip and edit and
 * delete buttons. The buttons only invoke the callbacks, and enabled switches both of them
 * together.
 */
@Composable
internal fun PlaybookCard(
    row: PlaybookRow,
    enabled: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(row.title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            // When the intro is null or blank, both the intro and its spacer are left out.
            row.intro?.takeIf { it.isNotBlank() }?.let {
                Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                Text(it, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // The step count is passed as a format argument. Published rows use the published
            // string with the green tone, and drafts use the draft string with the gray tone.
            MelreDorStatusChip(
                label = stringResource(
                    if (row.published) R.string.playbooks_meta_published else R.string.playbooks_meta_draft,
                    row.steps.size,
                ),
                tone = if (row.published) MelreDorTone.Green else MelreDorTone.Gray,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight 1f, so they split the row's width equally.
                MelreDorButton(
                    label = stringResource(id = R.string.action_edit),
                    onClick = onEdit,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = enabled,
                )
                // The delete label is formatted with the row's title.
                MelreDorButton(
                    label = stringResource(id = R.string.playbooks_delete, row.title),
                    onClick = onDelete,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                    enabled = enabled,
                )
            }
        }
    }
}
