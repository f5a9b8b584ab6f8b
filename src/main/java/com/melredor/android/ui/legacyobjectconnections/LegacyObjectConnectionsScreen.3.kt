package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// Draws one linked-object entry with its title, subtitle, icon tile and a
// remove button.
@Composable
private fun LinkCard(
    title: String,
    subtitle: String,
    onRemove: () -> Unit
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)
        ) {
            // Top alignment keeps the icon level with the title when the subtitle runs to several
            // lines.
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top
            ) {
                MelreDorIconTile(
                    icon = MelreDorIcon.LINK,
                    tone = MelreDorTone.Teal
                )
                // Weight 1f gives this column whatever width the icon tile leaves, so long titles
                // and subtitles wrap here instead of pushing the tile out of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
                    )
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted
                    )
                }
            }
            // The click is passed straight to onRemove, and the card keeps no state of its own, so
            // the caller must drop the link for the card to go.
            MelreDorButton(
                text = "Remove link",
                onClick = onRemove,
                variant = MelreDorButtonVariant.Secondary
            )
        }
    }
}
