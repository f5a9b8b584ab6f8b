package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

// Status block: a centred column with a tinted, circular icon, a headline and a
// body text.
@Composable
fun MelreDorStatusBlock(
    title: String,
    body: String,
    icon: MelreDorIcon,
    modifier: Modifier = Modifier,
    tone: MelreDorTone = MelreDorTone.Green,
) {
    // Filling the width lets CenterHorizontally centre the children across the screen. The padding
    // is applied after it, so content is inset within that width.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MelreDorSpace.screen, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clip comes before background so the tint fills only the circle, not the square bounds.
        Box(
            modifier = Modifier
                .size(MelreDorSize.statusHalo)
                .clip(CircleShape)
                .background(tone.tint),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is given no content description so screen readers skip it; the title and
            // body texts carry the meaning.
            MelreDorIconView(
                icon = icon,
                contentDescription = null,
                size = 52.dp,
                tint = tone.icon,
                strokeWidth = 2f,
            )
        }

        Spacer(Modifier.height(MelreDorSpace.xxl))

        // TextAlign.Center centres each wrapped line, while the column only centres the text's
        // box.
        Text(
            text = title,
            color = MelreDorPalette.ink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )

        Spacer(Modifier.height(MelreDorSpace.s))

        Text(
            text = body,
            color = MelreDorPalette.muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
