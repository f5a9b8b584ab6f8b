package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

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
    // The clip comes before the background, so the gradient is drawn inside the rounded header
    // shape. With the order swapped, the gradient would fill the square corners.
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
        // The row is pinned to the top with a fixed 52dp inset instead of being centred. A larger
        // height adds space below the content and does not move it.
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
            if (onBack != null) {
                // The hit area is the minimum touch-target size, while the glyph is 24dp and
                // starts at the row's padding edge. The extra tappable area therefore extends to
                // the right.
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
                        stroke = 2.4f,
                    )
                }
                // This gap exists only with a back control, so without one the text starts at the
                // padding edge.
                Spacer(Modifier.width(MelreDorSpace.s))
            }
            // The weight gives the text all width left after the back control and actions. Long
            // text then ellipsizes instead of pushing the actions out.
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
                    // This gap sits before the subtitle even without a title. With an eyebrow and
                    // subtitle but no title, the gap is two xs spacers.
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
            actions?.invoke()
        }
    }
}
