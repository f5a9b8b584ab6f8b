/*
 * Draws one card for each open escalation event, with a note giving the type and story and two
 * buttons, Cancel and Resolve. The buttons act on nothing themselves: each writes a decision and
 * its event into the shared confirm state, and whatever reads that state carries out the action.
 * The button states come from content.workingId. Any non-null workingId disables every button. The
 * event whose id matches it shows a loading spinner.
 */
package com.melredor.android.ui.escalation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.escalation.EscalationEvent
import com.melredor.android.feature.escalation.EscalationScreenContent
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace

import kotlin.Pair

/**
 * The "Open escalations" block: a [MelreDorBlockCard] per open escalation
 * carrying the type label, the plain-language [escalationStory], and the
 * two moves. Each move stores its decision and the event in [confirm].
 */
@Composable
internal fun ColumnScope.OpenEscalationsBlock(
    openEvents: List<EscalationEvent>,
    content: EscalationScreenContent,
    confirm: MutableState<Pair<EscalationDecision, EscalationEvent>?>,
) {
    // An empty openEvents list draws no cards.
    openEvents.forEach { event ->
        MelreDorBlockCard {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each text falls back to a string resource when its value is null: the title when
                // escalationType is null, the body when escalationStory returns null.
                MelreDorNote(
                    title = event.escalationType
                        ?: stringResource(R.string.escalations_type_unknown),
                    body = escalationStory(event)
                        ?: stringResource(R.string.escalations_no_detail),
                )
                // remember(event) keeps the same click lambda across recompositions until the
                // event changes. Example: with workingId "a", both buttons on every card are
                // disabled, and event "a" also shows loading.
                MelreDorButton(
                    label = stringResource(R.string.escalations_cancel_action),
                    onClick = remember(event) { { confirm.value = EscalationDecision.Cancel to event } },
                    variant = MelreDorButtonVariant.Danger,
                    enabled = content.workingId == null && event.id != null,
                    loading = content.workingId == event.id,
                )
                // Resolve has the same enabled and loading rules as Cancel. Only the stored
                // decision and the Secondary style differ.
                MelreDorButton(
                    label = stringResource(R.string.escalations_resolve_action),
                    onClick = remember(event) { { confirm.value = EscalationDecision.Resolve to event } },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = content.workingId == null && event.id != null,
                    loading = content.workingId == event.id,
                )
            }
        }
    }
}
