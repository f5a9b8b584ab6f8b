package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.familygraph.LegacyFinding
import com.melredor.android.feature.willbuilder.ExecutionRequirement
import com.melredor.android.feature.willbuilder.ExecutionRequirementId
import com.melredor.android.feature.willbuilder.ExecutionRequirements
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// A null list means the conflicts could not be loaded.
@Composable
private fun ConflictSection(conflicts: List<LegacyFinding>?) {
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_conflicts_title))
    MelreDorBlockColumn {
        when {
            // Null is tested first so that a failed load shows the error banner rather than the
            // green "none" note, and so that conflicts is smart-cast to non-null for the branches
            // below.
            conflicts == null -> MelreDorBanner(
                stringResource(R.string.will_ws_conflicts_error_title),
                subtitle = stringResource(R.string.will_ws_conflicts_error_subtitle),
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Orange,
            )
            // An empty list means nothing was found and gets a note instead of an empty card.
            conflicts.isEmpty() -> MelreDorNote(
                headline = stringResource(R.string.will_ws_conflicts_none_title),
                body = stringResource(R.string.will_ws_conflicts_none_body),
                tone = MelreDorTone.Green,
            )
            else -> MelreDorRowsCard(conflicts.map { f ->
                MelreDorRowItem(
                    title = f.message,
                    subtitle = stringResource(R.string.will_ws_finding_subtitle, f.severity, f.code),
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Orange,
                    showChevron = false,
                )
            })
        }
    }
}

/**
 * When enabled is false, every toggle is disabled, including the acknowledgement.
 */
@Composable
private fun ExecutionSection(
    outstanding: List<ExecutionRequirement>,
    confirmed: List<ExecutionRequirementId>,
    attorneyAcknowledged: Boolean,
    enabled: Boolean,
    onToggle: (ExecutionRequirementId, Boolean) -> Unit,
    onAcknowledge: (Boolean) -> Unit,
) {
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_execution_title))
    MelreDorBlockColumn {
        // The headline gets outstanding.size and ALL.size, e.g. 3 and 7. outstanding comes from
        // the caller and is not recounted from confirmed here.
        MelreDorNote(
            body = "MelreDor cannot confirm any of these. Ticking one records only that you say you have dealt with it " +
                "— it is your own note, not a finding, and a fully ticked list does not make a document valid.",
            headline = stringResource(
                R.string.will_ws_execution_outstanding,
                outstanding.size,
                ExecutionRequirements.ALL.size,
            ),
            tone = MelreDorTone.Gold,
        )

        // Each requirement is its own toggle card.
        for (requirement in ExecutionRequirements.ALL) {
            // remember keys on onToggle and requirement, so each card keeps the same callback
            // across recompositions and gets a new one only when either changes. Every requirement
            // in ALL is drawn, not just the outstanding ones, and its checked state comes from
            // confirmed.
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        title = requirement.question,
                        subtitle = stringResource(R.string.will_ws_execution_item_subtitle, requirement.why),
                        checked = requirement.id in confirmed,
                        enabled = enabled,
                        onCheckedChange = remember(onToggle, requirement) {
                            { checked: Boolean -> onToggle(requirement.id, checked) }
                        },
                    )
                ),
                eyebrow = requirement.title,
            )
        }

        // The acknowledgement is tracked apart from the requirement ticks. It takes onAcknowledge
        // directly because that already accepts the new Boolean.
        MelreDorToggleCard(
            entries = listOf(
                MelreDorToggleEntry(
                    title = stringResource(R.string.will_ws_ack_title),
                    subtitle = stringResource(R.string.will_ws_ack_subtitle),
                    checked = attorneyAcknowledged,
                    enabled = enabled,
                    onCheckedChange = onAcknowledge,
                )
            ),
        )
    }
}
