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
import androidx.compose.ui.text.font.FontWeight
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// The DocumentCard composable draws one linked document: an icon tile, its role and an
// encrypted note, and a button that detaches the document.
@Composable
private fun DocumentCard(
    document: LegacyDocumentLinkResponse,
    onRemove: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            // Top alignment keeps the icon level with the first line of the title when the role
            // wraps onto several lines.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                MelreDorIconTile(icon = MelreDorIcon.FILE, tone = MelreDorTone.Purple)
                // Weight 1f gives the text column whatever width the icon tile leaves, so a long
                // role wraps inside the card instead of pushing past it.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        legacyHumanize(document.role),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // This label is fixed text; the role is the only document field this card
                    // shows.
                    Text("Encrypted", color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                }
            }
            // Tapping calls onRemove directly, with no confirmation step in this card.
            MelreDorButton(label = "Detach document", onClick = onRemove, variant = MelreDorButtonVariant.Secondary)
        }
    }
}
