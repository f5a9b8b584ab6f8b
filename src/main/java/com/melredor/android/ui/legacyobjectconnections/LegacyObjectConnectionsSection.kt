/*
 * Renders a Compose form for linking one record to another. It reads the candidates from the
 * snapshot and stores the user's picks in MutableState holders that the caller owns, so a change
 * in any holder makes this section recompose. Submission is handed to SubmitLinkAction together
 * with the view model and coroutine scope. The adding flag controls whether the panel is open.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTypeChip

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The add-a-connection surface: pick a record and a link type, then create the link or cancel.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LegacyObjectConnectionsSection(
    snapshot: LegacyConnectionsSnapshot,
    adding: MutableState<Boolean>,
    selectedTargetId: MutableState<String>,
    selectedLinkType: MutableState<String>,
    viewModel: LegacyObjectConnectionsViewModel,
    scope: CoroutineScope,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // With no linkable records, only this message and the Cancel button appear. No chips are
        // shown, and there is no create button to press.
        if (snapshot.linkable.isEmpty()) {
            Text(
                "There is nothing else in your vault to link to yet.",
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            Text("Record to link", color = MelreDorPalette.muted, style = MaterialTheme.typography.labelSmall)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                verticalArrangement = Arrangement.Top,
            ) {
                // A chip shows as selected when its id equals the stored target id, and tapping it
                // replaces that id, so the picker behaves as single-select. The click lambda is
                // remembered per state and target, which keeps the same lambda instance across
                // recompositions.
                snapshot.linkable.forEach { target ->
                    MelreDorTypeChip(
                        label = target.label,
                        selected = target.id == selectedTargetId.value,
                        onClick = remember(selectedTargetId, target) { { selectedTargetId.value = target.id } },
                    )
                }
            }
            Text("How they relate", color = MelreDorPalette.muted, style = MaterialTheme.typography.labelSmall)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                verticalArrangement = Arrangement.Top,
            ) {
                // Chip labels pass through legacyHumanize, but selection is compared against the
                // raw type string and the raw string is what gets stored.
                LEGACY_CONNECTION_LINK_TYPES.forEach { type ->
                    MelreDorTypeChip(
                        label = legacyHumanize(type),
                        selected = type == selectedLinkType.value,
                        onClick = remember(selectedLinkType, type) { { selectedLinkType.value = type } },
                    )
                }
            }
            // Only the target choice gates the button: an empty id disables it. The link type is
            // used as it currently stands in selectedLinkType.
            MelreDorButton(
                label = "Create link",
                variant = MelreDorButtonVariant.Primary,
                enabled = selectedTargetId.value.isNotEmpty(),
                // The panel closes first, then the link is created on the IO dispatcher.
                onClick = SubmitLinkAction(adding, viewModel, selectedTargetId, selectedLinkType, scope),
            )
        }
        // Cancel sits outside the branch, so it is shown in both cases. It only sets adding to
        // false and leaves both selections unchanged.
        MelreDorButton(
            label = "Cancel",
            variant = MelreDorButtonVariant.Ghost,
            onClick = remember(adding) { { adding.value = false } },
        )
    }
}
