/*
 * Holds fixed Compose lambdas that the alive history screen can place into a column; each runs one
 * design component with constant text and reads no screen state.
 */
package com.melredor.android.ui.alivehistory

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

// Fixed block-column contents used by the alive history screen.

internal val loadingRow: @Composable ColumnScope.() -> Unit = {
    MelreDorLoadingRow()
}

/**
 * Covers a range with no recorded days, so the count is fixed at 0 of 0 rather than computed.
 */
internal val emptyRangeCard: @Composable ColumnScope.() -> Unit = {
    MelreDorHeroCard(
        label = "Verified",
        value = "0 of 0",
        subtitle = "No recorded days in this range.",
    )
}

internal val dotsLegend: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        body =
            "A green day is a check-in MelreDor verified. A muted day is one with no" +
                " recorded check-in " +
                "\u2014 on its own it does not mean anything went wrong.",
        tone = MelreDorTone.Blue,
        title = "What the dots mean",
    )
}
