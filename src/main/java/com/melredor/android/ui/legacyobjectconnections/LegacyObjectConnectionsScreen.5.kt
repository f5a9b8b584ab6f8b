package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * One relationship shown as a card with an edit action.
 */
@Composable
private fun RelationshipCard(
    relationship: LegacyRelationshipResponse,
    onEdit: () -> Unit,
) {
    MelreDorBlockCard {
        Column(Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
            ) {
                MelreDorIconTile(MelreDorIcon.USERS, MelreDorTone.Blue)
                // Weight 1 gives this column all width left after the icon tile and the share
                // text, so the share stays at the row's end and long details wrap rather than push
                // it off.
                Column(Modifier.weight(1f)) {
                    Text(
                        legacyHumanize(relationship.relationshipType),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = MelreDorPalette.ink,
                    )
                    Text(
                        partyDetail(relationship),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                    )
                }
                // With no share percent, nothing is drawn and the row ends at the details column.
                // Otherwise the value is shown exactly as given, with no formatting here.
                relationship.sharePercent?.let {
                    Text(
                        it,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = MelreDorPalette.brandTeal,
                    )
                }
            }
            // The button always shows, even when no share is set.
            MelreDorButton("Edit share", onClick = onEdit, variant = MelreDorButtonVariant.Secondary)
        }
    }
}
