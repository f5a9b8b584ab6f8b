/*
 * Lays out the playbook form inside a column: a card of text fields, a published toggle, a card
 * listing the steps, an add-step button, a save button and, while editing, a cancel button. The
 * caller owns every piece of form state and passes it in as Compose state holders. The fields and
 * buttons read and write those same holders, and the buttons pass them on to addStep, savePlaybook
 * and resetForm. Whether editingId is null decides the save label and whether cancel appears.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import kotlinx.coroutines.CoroutineScope

/**
 * The parameters are state holders rather than plain values, so a write from a toggle or a button
 * recomposes this form. The caller must keep these holders across recompositions.
 */
@Composable
internal fun ColumnScope.PlaybooksFormContent(
    busy: Boolean,
    steps: SnapshotStateList<PlaybookStepDraft>,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
    published: MutableState<Boolean>,
    editingId: MutableState<String?>,
    scope: CoroutineScope,
    viewModel: PlaybooksViewModel,
) {
    MelreDorBlockCard {
        PlaybookFormFields(
            busy = busy,
            title = title,
            intro = intro,
            category = category,
        )
    }

    // The toggle writes straight into published; nothing is saved until the save button runs.
    MelreDorToggleCard(
        entries = listOf(
            MelreDorToggleEntry(
                title = stringResource(R.string.playbooks_field_published),
                checked = published.value,
                enabled = !busy,
                onCheckedChange = { published.value = it },
            ),
        ),
    )

    // With no steps the card is skipped entirely, so an empty draft shows only the buttons below.
    if (steps.isNotEmpty()) {
        MelreDorBlockCard {
            PlaybookStepsColumn(
                steps = steps,
                busy = busy,
            )
        }
    }

    // A playbook holds at most 50 steps.
    MelreDorButton(
        label = stringResource(R.string.playbooks_add_step),
        variant = MelreDorButtonVariant.Secondary,
        onClick = { addStep(steps) },
        enabled = !busy && steps.size < 50,
    )

    // A null editingId shows the create label, otherwise the update label. Save stays disabled
    // while busy or while the title is blank; a title of "   " counts as blank.
    MelreDorButton(
        label = stringResource(
            if (editingId.value == null) R.string.playbooks_create else R.string.playbooks_update,
        ),
        onClick = {
            savePlaybook(
                steps = steps,
                scope = scope,
                editingId = editingId,
                title = title,
                intro = intro,
                category = category,
                published = published,
                viewModel = viewModel,
            )
        },
        enabled = !busy && title.value.isNotBlank(),
    )

    // Cancel appears only while an existing playbook is being edited.
    if (editingId.value != null) {
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = { resetForm(steps, editingId, title, intro, category, published) },
            variant = MelreDorButtonVariant.Ghost,
        )
    }
}
