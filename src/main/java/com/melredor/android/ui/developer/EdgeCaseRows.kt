/*
 * Renders the developer list of edge-case previews: a gray note saying no live data is used, then
 * a card of seven rows. Each row's click writes one EdgeState value into the edgeState holder
 * owned by the caller. These rows only set that holder and never read or clear it, so whatever
 * observes it decides which preview to show.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Declared on ColumnScope, so it must be called inside a Column, where the note and the card stack
 * vertically in that order.
 */
@Composable
internal fun ColumnScope.EdgeCaseRows(edgeState: MutableState<EdgeState?>) {
    // The note is static text and is shown above the rows whatever edgeState holds.
    MelreDorNote("Diagnostic previews of how the app behaves under rare conditions — an expired link, a dead battery, a wrong clock, a missing translation. No live data.", tone = MelreDorTone.Gray)
    // Each row opens the preview for its edge case.
    val deepLinkGone = remember { { edgeState.value = EdgeState.DEEP_LINK_GONE } }
    // remember without keys keeps each lambda instance across recompositions, so the row onClick
    // values stay stable, and each lambda keeps the edgeState holder it captured at first
    // composition.
    val batteryCritical = remember { { edgeState.value = EdgeState.BATTERY_CRITICAL } }
    val regionUnavailable = remember { { edgeState.value = EdgeState.REGION_UNAVAILABLE } }
    val clockWrong = remember { { edgeState.value = EdgeState.CLOCK_WRONG } }
    val longContent = remember { { edgeState.value = EdgeState.LONG_CONTENT } }
    val missingTranslation = remember { { edgeState.value = EdgeState.MISSING_TRANSLATION } }
    val everythingAtOnce = remember { { edgeState.value = EdgeState.EVERYTHING_AT_ONCE } }
    // Rows display in list order and each one is wired to the lambda of the same name, so adding
    // an EdgeState case needs both a new remembered lambda and a new row here.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                title = "Deep link is gone",
                subtitle = "An expired or revoked link landing",
                icon = MelreDorIcon.LINK,
                tone = MelreDorTone.Orange,
                onClick = deepLinkGone,
            ),
            MelreDorRowItem(
                title = "Battery critical",
                subtitle = "Finishing a check-in on low power",
                icon = MelreDorIcon.ACTIVITY,
                tone = MelreDorTone.Orange,
                onClick = batteryCritical,
            ),
            MelreDorRowItem(
                title = "Region unavailable",
                subtitle = "Not licensed to operate from here",
                icon = MelreDorIcon.GLOBE,
                tone = MelreDorTone.Blue,
                onClick = regionUnavailable,
            ),
            MelreDorRowItem(
                title = "Clock is wrong",
                subtitle = "Device clock skew breaks secure tokens",
                icon = MelreDorIcon.CLOCK,
                tone = MelreDorTone.Red,
                onClick = clockWrong,
            ),
            MelreDorRowItem(
                title = "Very long content",
                subtitle = "Proving long text wraps and scrolls",
                icon = MelreDorIcon.FILE,
                tone = MelreDorTone.Purple,
                onClick = longContent,
            ),
            MelreDorRowItem(
                title = "Missing translation",
                subtitle = "Falling back to English, honestly",
                icon = MelreDorIcon.GLOBE,
                tone = MelreDorTone.Teal,
                onClick = missingTranslation,
            ),
            MelreDorRowItem(
                title = "Everything at once",
                subtitle = "A dense stress test of the design system",
                icon = MelreDorIcon.GRID,
                tone = MelreDorTone.Navy,
                onClick = everythingAtOnce,
            ),
        )
    )
}
