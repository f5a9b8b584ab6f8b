package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp

@Composable
fun MelreDorAvatar(
    initials: String,
    tone: MelreDorTone = MelreDorTone.Blue,
    modifier: Modifier = Modifier,
    size: Dp = MelreDorSize.avatarRow
) {
    // The clip comes before the background so the tint fills a circle rather than the square box.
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
        // Weight makes the title take all spare width, which pushes the action to the end of the
        // row.
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MelreDorPalette.ink,
            modifier = Modifier.weight(1f)
        )
        // Without an action label, any onAction handler is ignored and nothing is drawn.
        if (action != null) {
            Text(
                text = action,
                style = MaterialTheme.typography.labelMedium,
                color = MelreDorPalette.brandTeal,
                // Only clickable, with a minimum touch height, when a handler is given
                modifier = if (onAction == null) {
                    Modifier
                } else {
                    // Order matters: the minimum height comes before clickable so the whole touch
                    // area responds, and the padding comes after it so the padded space is also
                    // clickable.
                    Modifier
                        .heightIn(min = MelreDorSize.minTouchTarget)
                        .clickable(onClick = onAction)
                        .padding(vertical = MelreDorSpace.m)
                }
            )
        }
    }
}
