/*
 * Holds two composable blocks for an about screen that describes what happens if the service
 * closes. One is a blue note that opens the section, and the other is a card listing the closure
 * steps. Both are ColumnScope lambdas, so the caller places them inside its own Column and chooses
 * their order. The blocks share no state and read no data, only their literal text.
 */
package com.melredor.android.ui.about

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Being fields of an object, each lambda is built once, and the same instance is handed out on
 * every composition.
 */
internal object AboutShutdownScreenBlocks {
    /**
     * Shows one short note in the blue tone, with no title or icon passed.
     */
    @JvmField
    val intro: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(body = "Here is what happens, in writing.", tone = MelreDorTone.Blue)
    }

    /**
     * Lists five rows in a fixed order: notice, export, key release by escrow, telling nominees,
     * then destruction after 12 months. Each row pairs its own icon with its own tone. showChevron
     * is false on every row, so no row is drawn with a chevron.
     */
    @JvmField
    val closureSteps: @Composable ColumnScope.() -> Unit = {
        MelreDorRowsCard(
            items =
                listOf(
                    MelreDorRowItem(
                        title = "90 days' notice",
                        subtitle = "Told to you by email, post and in-app.",
                        icon = MelreDorIcon.BELL,
                        tone = MelreDorTone.Blue,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = "Full export offered",
                        subtitle = "Everything, unencrypted, yours to keep.",
                        icon = MelreDorIcon.DOWNLOAD,
                        tone = MelreDorTone.Teal,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = "Escrow releases the keys",
                        subtitle = "An independent third party holds them, not only us.",
                        icon = MelreDorIcon.KEY,
                        tone = MelreDorTone.Navy,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = "Your nominees are told",
                        subtitle = "With the new route to reach your records.",
                        icon = MelreDorIcon.USERS,
                        tone = MelreDorTone.Green,
                        showChevron = false,
                    ),
                    MelreDorRowItem(
                        title = "Data destroyed after 12 months",
                        subtitle = "Certified deletion once the window closes.",
                        icon = MelreDorIcon.TRASH,
                        tone = MelreDorTone.Orange,
                        showChevron = false,
                    ),
                ),
        )
    }
}
