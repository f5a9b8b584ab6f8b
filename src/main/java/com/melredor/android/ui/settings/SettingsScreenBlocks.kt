/*
 * Supplies two fixed rule sections for the settings screen as composable lambdas with a
 * ColumnScope receiver, so a caller can place them inside a Column. Each lambda builds a list of
 * MelreDorRowItem values, each made from two strings, an icon and a tone, and passes that list to
 * MelreDorRowsCard. Only the controls section puts a MelreDorNote above its card. The lambdas take
 * no parameters, so their content is fixed.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Composable lambda objects for the settings screen's rule sections, hoisted so the sections compare
 * equal across recompositions.
 */
object SettingsScreenBlocks {

    /**
     * As an internal var, this lambda can be replaced by other code in the module. Its four rows
     * run in order from instant actions, through delayed and impossible ones, to per-item
     * overrides.
     */
    internal var controlsSection: @Composable ColumnScope.() -> kotlin.Unit = {
        MelreDorNote("What is instant, what waits, and what nothing can override.")
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    "Everything you can do",
                    "The everyday actions, and how each one is undone",
                    MelreDorIcon.CHECK,
                    tone = MelreDorTone.Green,
                ),
                MelreDorRowItem(
                    "What takes time or a second person",
                    "The actions we slow down, and the threat each delay stops",
                    MelreDorIcon.CLOCK,
                    tone = MelreDorTone.Orange,
                ),
                MelreDorRowItem(
                    "What nobody can do",
                    "Hard limits enforced by keys and hashes, not by policy",
                    MelreDorIcon.LOCK,
                    tone = MelreDorTone.Navy,
                ),
                MelreDorRowItem(
                    "This setting, on this item",
                    "How one record can be stricter than your defaults",
                    MelreDorIcon.GAVEL,
                    tone = MelreDorTone.Purple,
                ),
            ),
        )
    }

    /**
     * A single red row whose subtitle counts four actions, matching the four verbs in its title,
     * so editing one text means checking the other.
     */
    internal var dangerZoneSection: @Composable ColumnScope.() -> kotlin.Unit = {
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    "Disarm, transfer, destroy or delete",
                    "The four actions that are hard or impossible to undo",
                    MelreDorIcon.ALERT,
                    tone = MelreDorTone.Red,
                ),
            ),
        )
    }
}
