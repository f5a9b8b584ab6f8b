/*
 * Adds up to two single-row cards to the caller's column, one opening the year-ahead view and one
 * opening the reminders guide. Each card shows only when its callback is non-null, so callers hide
 * an entry by passing null, and the year-ahead card always comes first.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.RemindersScreenColumnContent(
    onOpenYearAhead: (() -> Unit)?,
    onOpenRemindersGuide: (() -> Unit)?,
) {
    // A null callback skips the card entirely instead of showing a row that does nothing.
    onOpenYearAhead?.let { openYearAhead ->
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "The year ahead",
                    subtitle = "Every date in one place",
                    icon = MelreDorIcon.CALENDAR,
                    tone = MelreDorTone.Blue,
                    onClick = openYearAhead,
                ),
            ),
        )
    }
    // This check is independent of the first one, so either card, both or neither may show.
    onOpenRemindersGuide?.let { openRemindersGuide ->
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "How reminders work",
                    subtitle = "Attestation, sharing, and what happens later",
                    icon = MelreDorIcon.HELP,
                    tone = MelreDorTone.Purple,
                    onClick = openRemindersGuide,
                ),
            ),
        )
    }
}
