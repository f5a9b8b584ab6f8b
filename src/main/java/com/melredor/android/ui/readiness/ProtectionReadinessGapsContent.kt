/*
 * Builds the readiness-gap section from one ReadinessResult, choosing one of three layouts: an
 * orange "unknown" banner, a green all-protected banner, or a card for each gap. Each gap card
 * shows a severity chip, the gap's title and hint, and a fix button that passes the gap's route to
 * the onNavigate callback supplied by the caller.
 */
package com.melredor.android.ui.readiness

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.readiness.GapSeverity
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The readiness-gap section.
 */
internal class ProtectionReadinessGapsContent(
    private val result: ReadinessResult,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        // The degraded check has to come before the plain emptiness check, so an empty list from a
        // degraded run is not shown as fully protected; a degraded result that still has gaps
        // falls through to the normal gap cards.
        if (result.gaps.isEmpty() && result.degraded) {
            // If degraded status and gaps is empty, provide a failure message.
            MelreDorBanner(
                title = stringResource(R.string.readiness_unknown_title),
                body = stringResource(R.string.readiness_unknown_detail),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        } else if (result.gaps.isEmpty()) {
            // Reached only when the list is empty and the result is not degraded.
            MelreDorBanner(
                title = stringResource(R.string.readiness_all_protected),
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.SHIELD_CHECK,
            )
        } else {
            // Gaps are drawn in list order, with one card for each; duplicate gaps produce
            // duplicate cards.
            result.gaps.forEach { gap ->
                val isCritical = gap.severity == GapSeverity.CRITICAL
                MelreDorBlockCard {
                    Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                        // Severity is split two ways: CRITICAL gets a red critical tag, and every
                        // other severity value shares the orange suggested tag.
                        MelreDorStatusChip(
                            label = stringResource(
                                if (isCritical) R.string.readiness_tag_critical
                                else R.string.readiness_tag_suggested,
                            ),
                            tone = if (isCritical) MelreDorTone.Red else MelreDorTone.Orange,
                        )
                        // The spacer heights separate chip, title, hint and button with graded
                        // gaps (s, xxs, m).
                        Spacer(Modifier.height(MelreDorSpace.s))
                        Text(
                            text = gap.title,
                            style = MaterialTheme.typography.titleSmall,
                            color = MelreDorPalette.ink,
                        )
                        Spacer(Modifier.height(MelreDorSpace.xxs))
                        Text(
                            text = gap.hint,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                        Spacer(Modifier.height(MelreDorSpace.m))
                        // The click lambda is remembered and keyed on both onNavigate and gap, so
                        // it is rebuilt only when either changes and always navigates to the
                        // current gap's route.
                        val fixAction = remember(onNavigate, gap) { { onNavigate(gap.route) } }
                        // The gap title goes to the button along with the remembered action.
                        ReadinessFixButton(gap.title, fixAction)
                    }
                }
            }
        }
    }
}
