/*
 * Shows which check-in channels are active as a card of three fixed rows, each with an On or Off
 * chip that is green or gray according to the content's settings flags.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

internal class LifeCheckRulesBlock(private val content: LifeCheckState.Content) {
    /**
     * Reads only the settings of the content it was built with, so a new content snapshot needs a
     * new instance to change the chips.
     */
    @Composable
    public operator fun invoke(it: ColumnScope) {
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Notification",
                    subtitle = "Tap and authenticate",
                    chip = if (content.settings.pushEnabled) "On" else "Off",
                    chipTone = if (content.settings.pushEnabled) MelreDorTone.Green else MelreDorTone.Gray,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = "Opening the app",
                    subtitle = "Counts automatically",
                    chip = if (content.settings.inAppEnabled) "On" else "Off",
                    chipTone = if (content.settings.inAppEnabled) MelreDorTone.Green else MelreDorTone.Gray,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = "Email or SMS reply",
                    subtitle = "For low coverage",
                    chip = if (content.settings.emailEnabled || content.settings.smsEnabled) "On" else "Off",
                    chipTone = if (content.settings.emailEnabled || content.settings.smsEnabled) {
                        // The reply row merges two flags: it shows "On" in green if either email
                        // or SMS is enabled, so email off with SMS on still gives green "On", and
                        // only both off gives gray "Off".
                        MelreDorTone.Green
                    } else {
                        MelreDorTone.Gray
                    },
                    showChevron = false,
                ),
            ),
        )
    }
}
