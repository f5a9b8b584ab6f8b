package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.FamilyCenterState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Stacks the summary card, an optional partial-data banner and the counts note, in that order, in
 * the caller's column.
 */
class FamilyCenterSummaryBlock(
    private val content: FamilyCenterState.Content,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorBlockCard {
            FamilyCenterSummaryCardBody(content)
        }
        // Shown only when some sources are unavailable; their names go in as one comma-joined
        // argument.
        if (content.unavailableSources.isNotEmpty()) {
            MelreDorBanner(
                body =
                    stringResource(
                        R.string.family_center_partial,
                        content.unavailableSources.joinToString(", "),
                    ),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
        // Always shown, even when every count is zero; argument order must match the string's
        // placeholders.
        MelreDorNote(
            body =
                stringResource(
                    R.string.family_center_counts,
                    content.claimCount,
                    content.releasedKeyCount,
                    content.documentCount,
                ),
            tone = MelreDorTone.Blue,
        )
    }
}
