package com.melredor.android.ui.design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * General card: an optional header (title with a status chip, subtitle, description), the
 * caller's content below it, and an optional action button. The whole card is tappable when
 * [onClick] is set, and [accentTone] paints a bar along its leading edge.
 */
@Composable
fun MelreDorCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    description: String? = null,
    badge: String? = null,
    badgeTone: MelreDorTone = MelreDorTone.Blue,
    accentTone: MelreDorTone? = null,
    actionLabel: String? = null,
    actionTestTag: String? = null,
    onAction: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    MelreDorBlockCard(modifier = modifier) {
        // The accent bar is drawn behind the padded column, so it needs no extra layout pass and
        // always spans the card's full height. It sits on the start edge in either direction.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (accentTone != null) {
                        Modifier.drawBehind {
                            val width = MelreDorSpace.xs.toPx()
                            val x = if (layoutDirection == LayoutDirection.Ltr) 0f else size.width - width
                            drawRect(accentTone.icon, topLeft = Offset(x, 0f), size = Size(width, size.height))
                        }
                    } else {
                        Modifier
                    },
                )
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(MelreDorSpace.cardPadding),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            if (title != null || badge != null) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = title.orEmpty(),
                        modifier = Modifier.weight(1f),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    if (badge != null) MelreDorStatusChip(badge, badgeTone)
                }
            }
            subtitle?.let {
                Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            description?.let {
                Text(it, color = MelreDorPalette.text, style = MaterialTheme.typography.bodyMedium)
            }
            content?.invoke(this)
            // Like the state blocks, the action needs both a label and a callback.
            if (actionLabel != null && onAction != null) {
                MelreDorButton(
                    label = actionLabel,
                    onClick = onAction,
                    modifier = if (actionTestTag != null) Modifier.testTag(actionTestTag) else Modifier,
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}

/**
 * An error message as a banner with the alert icon, red unless [tone] says otherwise. Without a
 * title the message itself is the headline.
 */
@Composable
fun MelreDorErrorCard(
    message: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    tone: MelreDorTone = MelreDorTone.Red,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    testTag: String? = null,
) {
    MelreDorBanner(
        title = title ?: message,
        modifier = if (testTag != null) modifier.testTag(testTag) else modifier,
        body = if (title != null) message else null,
        tone = tone,
        icon = MelreDorIcon.ALERT,
        actionLabel = actionLabel,
        onAction = onAction,
    )
}

/** A notice: a banner whose second line is [message]. */
@Composable
fun MelreDorNoticeCard(
    title: String,
    modifier: Modifier = Modifier,
    message: String? = null,
    tone: MelreDorTone = MelreDorTone.Blue,
    icon: MelreDorIcon = MelreDorIcon.ALERT,
) {
    MelreDorBanner(title = title, modifier = modifier, body = message, tone = tone, icon = icon)
}

/** Empty state: the centred status block, with a file icon unless another is given. */
@Composable
fun MelreDorEmptyState(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    icon: MelreDorIcon = MelreDorIcon.FILE,
    tone: MelreDorTone = MelreDorTone.Blue,
) {
    MelreDorStatusBlock(title = title, body = body, icon = icon, modifier = modifier, tone = tone)
}

/**
 * A block card with a title, a row of status badges, a body, a muted supporting line, the
 * caller's content and an optional action.
 */
@Composable
fun MelreDorBlock(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    supportingText: String? = null,
    badges: List<MelreDorBlockBadge> = emptyList(),
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    actionEnabled: Boolean = true,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(MelreDorSpace.cardPadding),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            Text(title, color = MelreDorPalette.ink, style = MaterialTheme.typography.titleSmall)
            if (badges.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.xs)) {
                    badges.forEach { MelreDorStatusChip(it.label, it.tone.tone) }
                }
            }
            body?.let {
                Text(it, color = MelreDorPalette.text, style = MaterialTheme.typography.bodyMedium)
            }
            supportingText?.let {
                Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            content?.invoke(this)
            if (actionLabel != null && onAction != null) {
                MelreDorButton(
                    label = actionLabel,
                    onClick = onAction,
                    enabled = actionEnabled,
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}
