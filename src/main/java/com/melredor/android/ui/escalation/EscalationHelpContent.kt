/*
 * Shows a rows card holding a single fixed help row about nominees who disagree on an approval.
 * The row's text and icon are written inline. The row adds no behaviour of its own and passes taps
 * straight to the caller's onOpen.
 */
package com.melredor.android.ui.escalation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * A single tappable informational row explaining how an approval deadlock
 * between nominees is handled. Tapping it calls [onOpen].
 */
@Composable
internal fun ColumnScope.EscalationHelpContent(onOpen: () -> Unit) {
    // The items list has exactly one entry, so the card always shows just this row.
    MelreDorRowsCard(
        items =
            listOf(
                MelreDorRowItem(
                    title = "What if your nominees disagree?",
                    subtitle =
                        "How an approval deadlock is handled — nothing is " +
                            "released, and nothing is lost.",
                    icon = MelreDorIcon.USERS,
                    tone = MelreDorTone.Navy,
                    onClick = onOpen,
                ),
            ),
    )
}
