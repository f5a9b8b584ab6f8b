package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

/** A small note card with an optional title, tinted by [tone] when one is given. */
@Composable
fun MelreDorNote(
    body: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    tone: MelreDorTone? = null,
) {
    // An outline is drawn only when no tone is given, so an untinted note still stands apart from
    // the surface behind it.
    MelreDorBlockCard(
        shape = MelreDorRadius.surfaceSm,
        fill = tone?.tint ?: MelreDorPalette.surface,
        outlined = tone == null,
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
                // The spacer sits inside the title check, so a note without a title starts its
                // body right at the top padding.
                Spacer(Modifier.height(MelreDorSpace.s))
            }
            // A toned note uses the tone's text color for both title and body; only untinted notes
            // mute the body.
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
    Box(
        modifier
            .fillMaxWidth()
            .height(MelreDorSize.progressBar)
            .clip(CircleShape)
            .background(MelreDorPalette.track)
    ) {
        // The fraction is clamped because fillMaxWidth expects 0..1: for example 1.4 fills the
        // whole track and -0.2 gives a zero-width fill. The fill is clipped to its own circle
        // shape so its leading end stays rounded at any width.
        Box(
            Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .height(MelreDorSize.progressBar)
                .clip(CircleShape)
                .background(color)
        )
    }
}
