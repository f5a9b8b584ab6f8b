/*
 * Holds fixed Compose content blocks, each stored as a ColumnScope lambda so it can be placed
 * inside a column; each renders one note, banner or status block with its own tone and wording.
 */
package com.melredor.android.ui.legacyhygiene

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal object LegacyHygieneScreenBlocks {
    val categoriesInStep: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(
            "Every category this app encrypts under is one the server accepts.",
            title = "In step with the server",
            tone = MelreDorTone.Green,
        )
    }

    /**
     * Gray rather than green or orange, so a contract check that could not run reads as neutral,
     * neither a pass nor an alarm.
     */
    val contractCheckFailed: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(
            "Couldn't check the category contract right now.",
            tone = MelreDorTone.Gray,
        )
    }

    /**
     * Orange alert wording keeps a check that never ran apart from one that ran and found nothing.
     */
    val conflictsUnknown: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(
            "Conflicts unknown",
            body = "This check didn't run. That is not the same as finding nothing wrong.",
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }

    val duplicatesUnknown: @Composable ColumnScope.() -> Unit = {
        MelreDorBanner(
            "Duplicates unknown",
            body = "This check didn't run. That is not the same as finding none.",
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }

    /**
     * Green shield marks a duplicates check that ran with no finds, the counterpart to
     * duplicatesUnknown.
     */
    val noDuplicates: @Composable ColumnScope.() -> Unit = {
        MelreDorStatusBlock(
            "No duplicates",
            "The check ran and found nothing recorded twice.",
            MelreDorIcon.SHIELD_CHECK,
            tone = MelreDorTone.Green,
        )
    }
}
