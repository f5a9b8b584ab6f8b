package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyReviewCentre
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorEmptyState
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Digital plan — the review ledger grouped by what should happen to each digital account. Each entry shows its
 * chosen action + executor, what it still needs, and its blocker if any. The disclaimer is shown once above the list.
 */
@Composable
fun LegacyDigitalPlanSection(plan: List<LegacyReviewCentre.DigitalPlanRow>, onOpen: (String) -> Unit) {
    MelreDorSectionTitle(stringResource(R.string.legacy_digital_plan_section))
    if (plan.isEmpty()) {
        MelreDorEmptyState(
            icon = MelreDorIcon.GLOBE,
            title = stringResource(R.string.legacy_digital_plan_empty_title),
            body = stringResource(R.string.legacy_digital_plan_empty_body),
        )
        // Returning here keeps the disclaimer and cards out of the empty state, so an empty plan
        // shows only the header and the empty-state message.
        return
    }
    MelreDorStatusText(stringResource(R.string.legacy_digital_plan_disclaimer))
    plan.forEach { row ->
        MelreDorCard(onClick = { onOpen(row.objectId) }) {
            Column {
                Text(row.title, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
                // Only non-null parts are joined, so one missing part leaves no stray separator.
                // With both null, this line is blank.
                Text(
                    listOfNotNull(row.accountKind, row.typeLabel).joinToString(" · "),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                // Action + executor; an undecided action falls back to the "not decided" text.
                val action = row.action ?: stringResource(R.string.legacy_digital_plan_not_decided)
                Text(
                    stringResource(R.string.legacy_digital_plan_action, action, row.executor),
                    color = MelreDorPalette.ink,
                    fontSize = 13.sp,
                )
                // An empty needs list still renders this line, with an empty string passed into
                // the format text.
                Text(
                    stringResource(R.string.legacy_digital_plan_needs, row.needs.joinToString(", ")),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                // The error-coloured blocker line appears only when a blocker is set.
                row.blocker?.let { Text(it, color = MelreDorPalette.error, fontSize = 12.sp) }
            }
        }
    }
}
