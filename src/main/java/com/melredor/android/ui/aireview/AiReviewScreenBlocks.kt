/*
 * Provides the AI review screen's empty state as reusable composable lambdas. One lambda shows a
 * green success banner followed by a blue note. A second lambda wraps that same content in the
 * design system's block column, so callers can place it without building their own container.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

object AiReviewScreenBlocks {
    /**
     * Has a ColumnScope receiver, so it can only be invoked inside a column scope; the banner is
     * emitted before the note, which fixes their vertical order.
     */
    internal val noContradictions: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(title = "No contradictions found", body = "As documents are read, MelreDor compares what they say against your vault — names, ownership, dates, amounts. Anything that disagrees is listed here for you to settle.", tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK)
        MelreDorNote("MelreDor will not overwrite what you typed with what it read, or the reverse. When two sources disagree it shows you both and waits for you to pick the correct one.", title = "We never silently pick a side", tone = MelreDorTone.Blue)
    }

    /**
     * Must stay below noContradictions. Object properties are initialized in declaration order, so moving
     * it above would capture noContradictions while still null.
     */
    internal val noContradictionsColumn: @Composable ColumnScope.() -> Unit = {
        MelreDorBlockColumn(content = noContradictions)
    }
}
