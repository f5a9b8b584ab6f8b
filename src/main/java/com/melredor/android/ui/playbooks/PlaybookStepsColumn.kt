/*
 * Renders one editable block per playbook step, with a label field, an optional details field and
 * a delete button. Each edit writes a copied draft back into the shared SnapshotStateList at that
 * step's index, and the changed list recomposes the column. Setting busy disables every control.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

@Composable
internal fun PlaybookStepsColumn(
    steps: SnapshotStateList<PlaybookStepDraft>,
    busy: Boolean,
) {
    Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
        // Step numbers are 1-based: the draft at index 0 is shown as step 1. Deleting a step
        // renumbers the steps after it on the next pass.
        steps.forEachIndexed { index, step ->
            val label = stringResource(R.string.playbooks_field_step, index + 1)
            MelreDorField(
                label = label,
                value = step.label,
                onValueChange = { value ->
                    steps[index] = step.copy(label = value)
                },
                enabled = !busy,
            )
            MelreDorField(
                label = "Details (optional)",
                value = step.description,
                onValueChange = { value ->
                    steps[index] = step.copy(description = value)
                },
                enabled = !busy,
            )
            MelreDorButton(
                label = stringResource(R.string.playbooks_delete, label),
                onClick = { steps.removeAt(index) },
                variant = MelreDorButtonVariant.Ghost,
                enabled = !busy,
            )
        }
    }
}
