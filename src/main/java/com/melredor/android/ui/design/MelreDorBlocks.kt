/*
 * Reusable Compose building blocks that draw every color, corner, size and gap from the MelreDor
 * palette, radius, size, space and elevation tokens. MelreDorBlockCard is the shared Surface
 * wrapper: the banner, note and hero card put their layouts inside it, and the hero card also uses
 * the status chip and the progress bar. Optional parameters follow one rule: when one is null, its
 * element and the spacer in front of it are left out. Where a click handler is given, the tappable
 * element gets a minimum height or size of MelreDorSize.minTouchTarget.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign

/**
 * Base card used by the banner, note and hero card. Tonal elevation is fixed at zero, so the
 * elevation argument only sets the shadow and never shifts the fill color. A 1dp border in
 * MelreDorPalette.border is drawn only when bordered is true.
 */
@Composable
fun MelreDorBlockCard(
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = MelreDorRadius.surface,
    fill: Color = MelreDorPalette.surface,
    bordered: Boolean = true,
    elevation: Dp = MelreDorElevation.e1,
    content: @Composable () -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so every card stretches to the width
    // its parent allows.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = fill,
        tonalElevation = 0.dp,
        shadowElevation = elevation,
        border = if (bordered) BorderStroke(1.dp, MelreDorPalette.border) else null,
        content = content,
    )
}

/** Status chip — uppercase label on the tone tint, clipped to the chip shape. */
@Composable
fun MelreDorStatusChip(
    label: String,
    tone: MelreDorTone = MelreDorTone.Green,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. The clip comes before the background, so the tint takes the
    // chip shape. The padding comes after the background, so the padded area is tinted too.
    Text(
        text = label.uppercase(),
        modifier = modifier
            .clip(MelreDorRadius.chip)
            .background(tone.tint)
            .padding(horizontal = MelreDorSpace.s, vertical = MelreDorSpace.xs),
        color = tone.text,
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** Icon tile — centered icon on the tone tint. */
@Composable
fun MelreDorIconTile(
    icon: MelreDorIcon,
    tone: MelreDorTone = MelreDorTone.Blue,
    modifier: Modifier = Modifier,
    size: Dp = MelreDorSize.iconTileRow,
) {
    // The corner radius and icon size scale with the tile size. For example, a 40dp tile gets a
    // 12dp corner radius and a 22dp icon.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.3f))
            .background(tone.tint),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has a null content description, so the tile gives accessibility services
        // nothing to read.
        MelreDorIconView(
            icon = icon,
            contentDescription = null,
            size = size * 0.55f,
            tint = tone.icon,
            strokeWidth = 2f,
        )
    }
}

/**
 * Circular avatar that shows the initials string exactly as passed, with no uppercasing or
 * trimming. Callers must pass a string short enough to fit inside the circle.
 */
@Composable
fun MelreDorAvatar(
    initials: String,
    tone: MelreDorTone = MelreDorTone.Blue,
    modifier: Modifier = Modifier,
    size: Dp = MelreDorSize.avatarRow
) {
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(tone.tint),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = initials,
            color = tone.text,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * Row of a section title and an optional action label, inset by the screen spacing plus xxs. The
 * title's weight of 1f pushes the action to the end of the row.
 */
@Composable
fun MelreDorSectionTitle(
    title: String,
    modifier: Modifier = Modifier,
    action: String? = null,
    onAction: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MelreDorSpace.screen + MelreDorSpace.xxs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MelreDorPalette.ink,
            modifier = Modifier.weight(1f)
        )
        // If onAction is given but action is null, nothing tappable is drawn.
        if (action != null) {
            Text(
                text = action,
                style = MaterialTheme.typography.labelMedium,
                color = MelreDorPalette.brandTeal,
                // Only clickable, with a minimum touch height, when a handler is given
                modifier = if (onAction == null) {
                    Modifier
                } else {
                    Modifier
                        .heightIn(min = MelreDorSize.minTouchTarget)
                        .clickable(onClick = onAction)
                        .padding(vertical = MelreDorSpace.m)
                }
            )
        }
    }
}

// Banner that lays out an icon, a title and subtitle, and an optional action inside a card.
@Composable
fun MelreDorBanner(
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    tone: MelreDorTone = MelreDorTone.Blue,
    icon: MelreDorIcon = MelreDorIcon.ALERT,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // The positional arguments map, in order, to modifier, shape, fill, bordered and elevation.
    // Multiplying e1 by 0f gives 0dp, so the banner is a flat, borderless card filled with the
    // tone tint.
    MelreDorBlockCard(
        modifier,
        MelreDorRadius.surfaceSm,
        tone.tint,
        false,
        MelreDorElevation.e1 * 0f,
    ) {
        // Top alignment keeps the icon level with the title when the body wraps onto several
        // lines.
        Row(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalAlignment = Alignment.Top,
        ) {
            MelreDorIconView(
                icon = icon,
                contentDescription = null,
                tint = tone.icon,
                strokeWidth = 2f,
            )
            Spacer(Modifier.width(MelreDorSpace.m))
            // The weighted column takes the leftover width, so the action label keeps its natural
            // width at the row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium,
                    color = tone.text,
                )
                // With a null body, neither the gap nor the second line is laid out.
                body?.let {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = tone.text,
                    )
                }
            }
            // When onAction is present, the label becomes a tap target of at least minTouchTarget
            // height with extra top padding. Without a handler it is plain text with only start
            // padding.
            actionLabel?.let {
                Text(
                    text = actionLabel,
                    modifier = if (onAction != null) {
                        Modifier
                            .heightIn(min = MelreDorSize.minTouchTarget)
                            .clickable(onClick = onAction)
                            .padding(start = MelreDorSpace.s, top = MelreDorSpace.m)
                    } else {
                        Modifier.padding(start = MelreDorSpace.s)
                    },
                    style = MaterialTheme.typography.labelMedium,
                    color = tone.text,
                )
            }
        }
    }
}

/** A small note card with an optional title, tinted by [tone] when one is given. */
@Composable
fun MelreDorNote(
    body: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    tone: MelreDorTone? = null,
) {
    // An untinted note gets the surface fill and a border. A tinted note uses the tone tint and
    // drops the border. Both text colors fall back to ink and muted when tone is null.
    MelreDorBlockCard(
        shape = MelreDorRadius.surfaceSm,
        fill = tone?.tint ?: MelreDorPalette.surface,
        bordered = tone == null,
        // The note is drawn flat: the elevation is scaled to zero.
        elevation = MelreDorElevation.e1 * 0f,
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            if (title != null) {
                Text(
                    title,
                    color = tone?.text ?: MelreDorPalette.ink,
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
            }
            Text(
                body,
                color = tone?.text ?: MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Rounded linear progress bar; [progress] is clamped to 0..1. */
@Composable
fun MelreDorProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MelreDorPalette.brandTeal,
) {
    // The outer box is the full-width track. The inner box fills a fraction of that width. For
    // example, progress 0.4 gives 40% of the width, 1.5 is coerced to the full width and -0.2
    // gives zero width.
    Box(
        modifier
            .fillMaxWidth()
            .height(MelreDorSize.progressBar)
            .clip(CircleShape)
            .background(MelreDorPalette.track)
    ) {
        // The fill is clipped to a circle on its own, so its leading edge is rounded rather than
        // square.
        Box(
            Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .height(MelreDorSize.progressBar)
                .clip(CircleShape)
                .background(color)
        )
    }
}

// Hero card: stacks a small label, a large value, an optional badge, subtitle and progress row.
@Composable
fun MelreDorHeroCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    badge: Pair<String, MelreDorTone>? = null,
    progress: Float? = null,
    progressLabel: String? = null,
) {
    // The hero card keeps the default surface fill but has no border and a higher e2 shadow than
    // the other cards.
    MelreDorBlockCard(
        modifier = modifier,
        shape = MelreDorRadius.surfaceLg,
        bordered = false,
        elevation = MelreDorElevation.e2,
    ) {
        Column(
            modifier = Modifier.padding(MelreDorSpace.cardPaddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(label.uppercase(), color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.labelSmall)
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                    Text(value, color = MelreDorPalette.ink, style = MaterialTheme.typography.displayLarge)
                }
                // The badge pair's first value is the chip label and its second value is the chip
                // tone.
                if (badge != null) MelreDorStatusChip(badge.first, badge.second)
            }
            if (subtitle != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                Text(subtitle, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            // The whole progress block is shown only for a non-null progress. A null progressLabel
            // still lays out the row, with an empty label on the left.
            if (progress != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.l))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(progressLabel ?: "", modifier = Modifier.weight(1f),
                        color = MelreDorPalette.muted, style = MaterialTheme.typography.labelSmall)
                    // The percentage is progress times 100, truncated toward zero by toInt, so
                    // 0.456 shows as "45%". This text uses the raw value, while the bar below
                    // clamps it.
                    Text("${(progress * 100).toInt()}%", color = MelreDorPalette.brandTeal,
                        style = MaterialTheme.typography.labelSmall)
                }
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorProgressBar(progress = progress)
            }
        }
    }
}

/**
 * Draws the blue header bar, with an optional back control, eyebrow,
 * title, subtitle and trailing actions.
 * It uses the palette, radius, size and spacing tokens declared elsewhere.
 */
@Composable
fun MelreDorBlueHeader(
    modifier: Modifier = Modifier,
    title: String? = null,
    eyebrow: String? = null,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    height: Dp = MelreDorSize.headerPlain,
    actions: (@Composable () -> Unit)? = null,
) {
    // The header has a fixed height and is clipped to the header shape, so content taller than the
    // height is cut off. The gradient runs horizontally from headerTop to headerBottom.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(MelreDorRadius.header)
            .background(
                Brush.horizontalGradient(
                    listOf(MelreDorPalette.headerTop, MelreDorPalette.headerBottom),
                ),
            ),
    ) {
        // The content row is pinned to the top-start corner with a fixed 52dp top inset instead of
        // being centered in the header's height.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .padding(
                    start = MelreDorSpace.l,
                    top = 52.dp,
                    end = MelreDorSpace.l,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back control appears only when onBack is given. Its touch box is minTouchTarget
            // square, with the chevron aligned to the start. backLabel becomes the chevron's
            // content description.
            if (onBack != null) {
                Box(
                    modifier = Modifier
                        .size(MelreDorSize.minTouchTarget)
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    MelreDorIconView(
                        icon = MelreDorIcon.CHEV_L,
                        contentDescription = backLabel,
                        size = 24.dp,
                        tint = MelreDorPalette.onHeader,
                        strokeWidth = 2.4f,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.s))
            }
            Column(
                modifier = Modifier.weight(1f),
            ) {
                if (eyebrow != null) {
                    Text(
                        text = eyebrow,
                        style = MaterialTheme.typography.labelSmall,
                        color = MelreDorPalette.onHeaderMuted,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                }
                // When a back control is present, the title uses the smaller titleLarge style
                // instead of headlineMedium.
                if (title != null) {
                    Text(
                        text = title,
                        style = if (onBack != null) {
                            MaterialTheme.typography.titleLarge
                        } else {
                            MaterialTheme.typography.headlineMedium
                        },
                        color = MelreDorPalette.onHeader,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                if (subtitle != null) {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.onHeaderMuted,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The actions are placed after the weighted column, so they sit at the trailing edge
            // of the row.
            actions?.invoke()
        }
    }
}

// Header action button: a tappable icon with an optional badge dot.
@Composable
fun MelreDorHeaderAction(
    icon: MelreDorIcon,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showsBadge: Boolean = false,
) {
    // The tap target is minTouchTarget square, with the 22dp icon centered inside it.
    Box(
        modifier = modifier
            .size(MelreDorSize.minTouchTarget)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        MelreDorIconView(
            icon = icon,
            contentDescription = contentDescription,
            size = 22.dp,
            tint = MelreDorPalette.onHeader,
            strokeWidth = 2F,
        )
        // The dot's size reuses the s spacing token. It is inset 12dp from the top-end corner so
        // it overlaps the icon's corner.
        if (showsBadge) {
            // Decorative badge dot, hidden from accessibility services
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 12.dp, end = 12.dp)
                    .size(MelreDorSpace.s)
                    .clip(CircleShape)
                    .background(MelreDorPalette.toneRed)
                    .clearAndSetSemantics { },
            )
        }
    }
}

/**
 * Bottom bar with one equally weighted tab per destination, in list order. A tab is highlighted
 * when its route equals selectedRoute exactly. If no route matches, no tab is highlighted, and if
 * two routes are the same, both are highlighted.
 */
@Composable
fun MelreDorBottomNavigation(
    destinations: List<MelreDorNavDestination>,
    selectedRoute: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The divider sits outside the Row, so the bar's total height is MelreDorSize.bottomNav plus
    // 1dp.
    Column(modifier.fillMaxWidth()) {
        // Top divider line
        Box(Modifier.fillMaxWidth().height(1.dp).background(MelreDorPalette.border))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MelreDorPalette.surface)
                .height(MelreDorSize.bottomNav),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            destinations.forEach { destination ->
                val selected = destination.route == selectedRoute
                // Each tab is at least minTouchTarget tall and reports its route on every click,
                // including a click on the tab that is already selected. The row's top alignment
                // places the tabs at the top of the bar.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = MelreDorSize.minTouchTarget)
                        .clickable { onSelect(destination.route) },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon is left without a description because the label under it provides
                    // the readable name. The selected state is shown by the brandTeal tint and a
                    // heavier 2f stroke, against faintText and 1.7f for the other tabs.
                    MelreDorIconView(
                        destination.icon,
                        null,
                        size = 22.dp,
                        tint = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.faintText,
                        strokeWidth = if (selected) 2f else 1.7f,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = destination.label,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.faintText,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
