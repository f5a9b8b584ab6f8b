/*
 * Renders a card with the three counts as text and, only when overdue is positive, a red alert
 * banner; the counts come from the caller and are not checked against each other.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.RemindersSummarySlot(total: Int, dueSoon: Int, overdue: Int) {
    MelreDorKeyValueCard(
        title = "Where you stand",
        rows = listOf(
            "All reminders" to total.toString(),
            "Due soon" to dueSoon.toString(),
            "Overdue" to overdue.toString(),
        ),
    )
    // Zero or negative overdue shows no banner; for example, overdue = 2 gives the title "2
    // reminder(s) are overdue".
    if (overdue > 0) {
        MelreDorBanner(
            title = "$overdue reminder(s) are overdue",
            body = "An expired policy or licence is a gap in your plan, not just a late task.",
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
}
