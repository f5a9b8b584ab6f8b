package com.melredor.android.ui.escalation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.escalation.EscalationScreenContent
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone

/**
 * The "Activity" block: ONE [MelreDorTimelineCard] with one entry per event
 * — the type label, the same plain-language [escalationStory], and an
 * open/closed status tone (red while unresolved, green once resolved).
 */
@Composable
internal fun ColumnScope.EscalationTimelineContent(content: EscalationScreenContent) {
    // stringResource works inside map because map is inline and runs in this composable. body may
    // be null here, since no fallback is applied, unlike the open block.
    val entries =
        content.events.map { event ->
            MelreDorTimelineEntry(
                title =
                    event.escalationType
                        ?: stringResource(R.string.escalations_type_unknown),
                subtitle = escalationStory(event),
                tone =
                    if (event.resolvedAt == null) {
                        // Open events (no resolvedAt) are drawn hollow. Resolved events get
                        // green and a filled dot.
                        MelreDorTone.Red
                    } else {
                        MelreDorTone.Green
                    },
                hollow = event.resolvedAt == null,
            )
        }
    MelreDorTimelineCard(entries)
}
