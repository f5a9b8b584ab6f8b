/*
 * Builds one card of eight tappable rows that lead to the notification explainers, each with a
 * fixed icon, English title and subtitle, and the blue tone. The eight optional callbacks are
 * fixed at construction, and calling the instance with a column scope composes the card. For every
 * row, the enabled flag and the click action both come from the same callback field. Passing null
 * therefore does not remove a row: it still appears, only disabled. Rows appear in the order of
 * the list below, which matches the order given in the class comment.
 */
package com.melredor.android.ui.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Rows linking to the hub explainers. Item order: the four kinds, what we send, where each
 * channel is used, tap states, lock screen, quiet hours, the info button in general, and what
 * happens when notifications are off. Each row is only enabled when its handler is given.
 */
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal class NotificationExplainerRows(
    private val onOpenNotificationKinds: (() -> Unit)?,
    private val onOpenWhatWeSend: (() -> Unit)?,
    private val onOpenChannelUsage: (() -> Unit)?,
    private val onOpenTapStates: (() -> Unit)?,
    private val onOpenLockScreenInfo: (() -> Unit)?,
    private val onOpenQuietHours: (() -> Unit)?,
    private val onOpenInfoPattern: (() -> Unit)?,
    private val onOpenNotificationsOff: (() -> Unit)?
) {
    /**
     * As an operator, invoke lets callers write rows(scope) as if composing a function. The
     * callbacks are read-only constructor values, so a different set of handlers needs a new
     * instance rather than a change to this one.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The row list is rebuilt on each composition. Deriving both enabled and onClick from one
        // field keeps them from ever disagreeing. For example, onOpenQuietHours = null gives the
        // "Quiet hours" row enabled = false and onClick = null, while the other seven rows stay as
        // their own callbacks decide. Adding or reordering an explainer means editing this list
        // and adding a matching constructor parameter.
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    icon = MelreDorIcon.BELL,
                    title = "The four kinds of alert",
                    subtitle = "Only one kind can wake you at 3 am",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenNotificationKinds != null,
                    onClick = onOpenNotificationKinds
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.MAIL,
                    title = "What we send, and why",
                    subtitle = "One switch can never be turned off",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenWhatWeSend != null,
                    onClick = onOpenWhatWeSend
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.SHARE,
                    title = "Where each channel is used",
                    subtitle = "Never the same thing four times",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenChannelUsage != null,
                    onClick = onOpenChannelUsage
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.FINGER,
                    title = "When you tap a notification",
                    subtitle = "Tapping is always safe — here is what it does",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenTapStates != null,
                    onClick = onOpenTapStates
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.LOCK,
                    title = "On your lock screen",
                    subtitle = "Nothing private is ever shown in a preview",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenLockScreenInfo != null,
                    onClick = onOpenLockScreenInfo
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.CLOCK,
                    title = "Quiet hours",
                    subtitle = "Held until morning — critical still comes through",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenQuietHours != null,
                    onClick = onOpenQuietHours
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.HELP,
                    title = "The little info button, explained",
                    subtitle = "Tap it anywhere for depth — it changes nothing",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenInfoPattern != null,
                    onClick = onOpenInfoPattern
                ),
                MelreDorRowItem(
                    icon = MelreDorIcon.SETTINGS,
                    title = "If we cannot reach you",
                    subtitle = "What happens when notifications are off",
                    tone = MelreDorTone.Blue,
                    enabled = onOpenNotificationsOff != null,
                    onClick = onOpenNotificationsOff
                )
            )
        )
    }
}
