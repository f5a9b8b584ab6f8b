/*
 * Renders a card inviting the user to raise problems: a heading, an explanatory line, then up to
 * five buttons, each passing its callback straight through as the click handler. The first button
 * keeps the default variant and follows an m gap, while the other four use the Ghost variant after
 * an s gap. No state is held here, so the caller alone decides which entries appear by passing a
 * function or null.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

// Each button is shown only when its callback is supplied.
@Composable
internal fun NomineePortalDashboardScreenReportBlock(
    onReportConcern: (() -> Unit)?,
    onOpenLateReportHub: (() -> Unit)?,
    onOpenRulesChangedMidCase: (() -> Unit)?,
    onOpenTwoCasesAtOnce: (() -> Unit)?,
    onOpenLinkOpenedAbroad: (() -> Unit)?,
) {
    // Everything sits in one full-width column padded by MelreDorSpace.md, so text and buttons
    // share the same inset inside the card.
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                text = "If something looks wrong",
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            // Only an s gap separates heading from body, keeping the two texts visually grouped.
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            Text(
                text = "You do not have to wait for the app to notice. Tell us, and we start checking.",
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // The spacer lives inside the if, so a null callback drops both the gap and the
            // button; the report action uses the m gap instead of s, setting it apart from the
            // optional links below.
            if (onReportConcern != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.m))
                MelreDorButton(label = "Report a concern", onClick = onReportConcern)
            }
            // Each Ghost entry brings its own s spacer, so any mix of nulls leaves no stray gaps;
            // for example, with only onOpenTwoCasesAtOnce supplied, the body text is followed by
            // one s gap and that single button.
            if (onOpenLateReportHub != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = "Reporting a death, and what happens if it is contested",
                    onClick = onOpenLateReportHub,
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            if (onOpenRulesChangedMidCase != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = "How rule changes are handled mid-case",
                    onClick = onOpenRulesChangedMidCase,
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            if (onOpenTwoCasesAtOnce != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = "What happens if two cases are opened",
                    onClick = onOpenTwoCasesAtOnce,
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            // This is the last entry, so when present the column ends at this button plus the md
            // padding; when absent, the previous button or the body text ends it.
            if (onOpenLinkOpenedAbroad != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = "A shared link opened from an unexpected place",
                    onClick = onOpenLinkOpenedAbroad,
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
        }
    }
}
