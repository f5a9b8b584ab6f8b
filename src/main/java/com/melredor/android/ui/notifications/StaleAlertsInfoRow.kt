/*
 * Composes a card holding a single row that leads to the explainer on out-of-date alerts. Its one
 * optional callback sets both the row's enabled flag and its click action. A null callback
 * therefore shows the row disabled rather than hiding it, the same rule the multi-row explainer
 * card follows.
 */
package com.melredor.android.ui.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * A single row linking to the explainer about out-of-date alerts; it is only enabled when a
 * handler is given.
 */
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal class StaleAlertsInfoRow(
    private val onOpenStaleAlertsInfo: (() -> Unit)?
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The items list has exactly one entry; more rows would go here, each pairing its enabled
        // flag with its own callback.
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    icon = MelreDorIcon.CLOCK,
                    title = "About out-of-date alerts",
                    subtitle = "Why tapping an old notification is always safe",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenStaleAlertsInfo != null,
                    onClick = onOpenStaleAlertsInfo
                )
            )
        )
    }
}
