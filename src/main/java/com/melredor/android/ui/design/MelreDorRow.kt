/*
 * Lays out one list row from a MelreDorRowItem. The row has an optional leading icon tile or
 * avatar, a title and subtitle column that takes the remaining width, and at most one trailing
 * element. Every visual choice is read from the item's fields, and the row becomes tappable only
 * when the item carries an onClick.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

@Composable
internal fun MelreDorRow(item: MelreDorRowItem) {
    // clickable is applied before heightIn and padding, so the touch area covers the full padded
    // row. item.enabled has an effect only when onClick is set.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(if (item.onClick != null) Modifier.clickable(enabled = item.enabled, onClick = item.onClick) else Modifier)
                .heightIn(min = MelreDorSize.row)
                .padding(horizontal = MelreDorSpace.m, vertical = MelreDorSpace.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon wins over initials, so at most one leading visual is drawn, each with its own gap.
        if (item.icon != null) {
            // The icon tile and the avatar both use item.tone, so one tone colours whichever
            // leading visual is drawn.
            MelreDorIconTile(item.icon, item.tone)
            Spacer(Modifier.width(MelreDorSpace.sm))
        } else if (item.initials != null) {
            MelreDorAvatar(item.initials, item.tone)
            Spacer(Modifier.width(MelreDorSpace.sm))
        }
        // Weighting gives the text only the width left after the leading and trailing parts, so
        // long titles ellipsize instead of pushing trailing content off.
        Column(modifier = Modifier.weight(1f)) {
            // The title and subtitle each wrap to at most two lines before they are ellipsized.
            Text(
                item.title,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (item.subtitle != null) {
                // This small gap appears only when there is a subtitle, so a row with just a title
                // has no extra space below it.
                Spacer(Modifier.height(MelreDorSpace.xxs))
                Text(
                    item.subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // This gap is added even when nothing trails it.
        Spacer(Modifier.width(MelreDorSpace.s))
        // Only one trailing item is shown: the value first, else the chip, else the chevron when
        // showChevron is set.
        if (item.trailingValue != null) {
            Column(horizontalAlignment = Alignment.End) {
                // Without a trailingValueTone, the value falls back to the ink colour the title
                // uses.
                Text(
                    item.trailingValue,
                    style = MaterialTheme.typography.titleSmall,
                    color = item.trailingValueTone?.text ?: MelreDorPalette.ink,
                )
                // The trailing subtitle lives inside the value column, so it is never drawn unless
                // trailingValue is set.
                if (item.trailingSubtitle != null) {
                    Text(
                        item.trailingSubtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.brandMint,
                    )
                }
            }
        } else if (item.chip != null) {
            // The chip takes its colour from chipTone, separate from the tone used by the leading
            // visual.
            MelreDorStatusChip(item.chip, item.chipTone)
        } else if (item.showChevron) {
            // The chevron is drawn at a fixed 18dp in the faint colour, whatever the item's tones
            // are.
            MelreDorIconView(
                MelreDorIcon.CHEV_R,
                null,
                tint = MelreDorPalette.faint,
                size = 18.dp,
                strokeWidth = 2f,
            )
        }
    }
}
