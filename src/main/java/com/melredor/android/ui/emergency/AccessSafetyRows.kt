/*
 * Builds a fixed four-row card of safety-explainer entries, each holding a title, subtitle, icon,
 * tone and optional callback. Like the access-path rows, the class is a composable function over
 * ColumnScope, so an instance can be handed straight to a column as content.
 */
package com.melredor.android.ui.emergency

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Rows linking to the low-confidence, vouch, borrowed-phone check-in and never-assume-the-worst screens. */
internal class AccessSafetyRows(
    private val onOpenLowConfidence: (() -> Unit)?,
    private val onOpenVouch: (() -> Unit)?,
    private val onOpenBorrowedCheckIn: (() -> Unit)?,
    private val onOpenNeverAssumeWorst: (() -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope argument p1 is unused.
     */
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Each row is enabled exactly when its callback is non-null, and a null callback also
        // becomes that row's onClick. The four rows use different tones, in order Gray, Blue,
        // Green and Navy, and keep the listed order.
        MelreDorRowsCard(items = listOf(
                MelreDorRowItem(title = "Long silence, low confidence, no case", subtitle = "Weak signals are watched, never acted on.", icon = MelreDorIcon.CLOCK, tone = MelreDorTone.Gray, enabled = onOpenLowConfidence != null, onClick = onOpenLowConfidence),
                MelreDorRowItem(title = "Someone vouches for you", subtitle = "A trusted person can hold the clock.", icon = MelreDorIcon.USERS, tone = MelreDorTone.Blue, enabled = onOpenVouch != null, onClick = onOpenVouch),
                MelreDorRowItem(title = "Check in from a borrowed phone", subtitle = "You don't need your own device.", icon = MelreDorIcon.PHONE, tone = MelreDorTone.Green, enabled = onOpenBorrowedCheckIn != null, onClick = onOpenBorrowedCheckIn),
                MelreDorRowItem(title = "Why we never assume the worst", subtitle = "Silence is never proof.", icon = MelreDorIcon.SHIELD, tone = MelreDorTone.Navy, enabled = onOpenNeverAssumeWorst != null, onClick = onOpenNeverAssumeWorst),
            ))
    }
}
