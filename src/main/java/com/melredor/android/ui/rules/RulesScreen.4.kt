package com.melredor.android.ui.rules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RuleStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip

// Draws a single rule card: its name and status, its sentence,
// its condition and schedule lines, and its action buttons.
@Composable
private fun RuleCard(
    rule: RuleResponse,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onKeep: () -> Unit,
    onDetails: () -> Unit,
) {
    // One flag drives two things: the wording of the schedule line and whether the card offers
    // Keep or Delete as its second action.
    val endingSoon = rule.status == RuleStatus.PENDING_DEACTIVATION
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives the name all leftover width, keeping the status chip pinned at
                // the right end.
                Text(
                    rule.name,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                MelreDorStatusChip(stringResource(label(rule.status)), tone(rule.status))
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(ruleSentence(rule), color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            // A null or blank condition renders nothing, and the spacer sits inside the let so no
            // empty gap is left behind.
            rule.conditionJson
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        stringResource(R.string.rules_only_when, it),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            // With no scheduled change time, both the line and its spacer are left out. Any status
            // other than pending deactivation reads as a start time.
            scheduledChangeAt(rule)?.let { at ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    stringResource(
                        if (endingSoon) R.string.rules_stops_running_at
                        else R.string.rules_starts_running_at,
                        at,
                    ),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    MelreDorButton(
                        stringResource(R.string.rules_action_edit),
                        onEdit,
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.m))
                // Both halves take weight 1f, so Edit and the second button share the row equally
                // whatever their label lengths.
                Column(modifier = Modifier.weight(1f)) {
                    // Keep replaces Delete while the rule is pending deactivation, so a card never
                    // shows both buttons at once.
                    if (endingSoon) {
                        MelreDorButton(
                            stringResource(R.string.rules_action_keep),
                            onKeep,
                            variant = MelreDorButtonVariant.Secondary,
                        )
                    } else {
                        MelreDorButton(
                            stringResource(R.string.rules_action_delete),
                            onDelete,
                            variant = MelreDorButtonVariant.Danger,
                        )
                    }
                }
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorButton(
                stringResource(R.string.rules_action_details),
                onDetails,
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
