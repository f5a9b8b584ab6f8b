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

@Composable
fun MelreDorBlockCard(
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = MelreDorRadius.surface,
    fill: Color = MelreDorPalette.surface,
    bordered: Boolean = true,
    elevation: Dp = MelreDorElevation.e1,
    content: @Composable () -> Unit,
) {
    // tonalElevation stays 0 so Material does not tint the fill colour; depth comes only from the
    // shadow.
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
    // Clip and background come before padding, so the tint covers the padded area too. Long labels
    // stay on one line and end in an ellipsis.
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
    // Modifier order matters: size first, then clip, then background, so the tint is painted only
    // inside the rounded shape. Corner radius scales with the tile; a 40.dp tile gets 12.dp
    // corners.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.3f))
            .background(tone.tint),
        contentAlignment = Alignment.Center,
    ) {
        // Icon is 55% of the tile, so a 40.dp tile holds a 22.dp icon. A null contentDescription
        // means accessibility services skip it, so callers must label the surrounding row.
        MelreDorIconView(
            icon = icon,
            contentDescription = null,
            size = size * 0.55f,
            tint = tone.icon,
            strokeWidth = 2f,
        )
    }
}
