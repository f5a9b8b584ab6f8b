/*
 * Renders one will item as a card with a header row (gift tile, title and category chip), an
 * optional description line, an optional shared-count line, and Edit and Delete buttons. The card
 * keeps no state of its own. Its buttons write into MutableState holders that the caller owns:
 * Edit copies the item into the form holders, and Delete records a pending id and title pair, so
 * the caller decides what happens next.
 */
package com.melredor.android.ui.willitems

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemRow
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * All the holders are shared with the caller. The card only writes to them when a button is
 * clicked and never reads them back.
 */
@Composable
fun WillItemCard(
    row: WillItemRow,
    categories: List<WillCategory>,
    editingIdState: MutableState<String?>,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>,
    shareWithState: MutableState<String>,
    categoryIndexState: androidx.compose.runtime.MutableIntState,
    confirmDeleteState: MutableState<Pair<String, String>?>,
) {
    Column(modifier = Modifier.padding(MelreDorSpace.md)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MelreDorIconTile(icon = MelreDorIcon.GIFT, tone = MelreDorTone.Blue)
            Spacer(modifier = Modifier.width(MelreDorSpace.s))
            // The weight(1f) gives the title all the width left in the row, which pushes the
            // category chip to the end.
            Text(
                text = row.title,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
                modifier = Modifier.weight(1f),
            )
            Spacer(modifier = Modifier.width(MelreDorSpace.s))
            MelreDorStatusChip(willCategoryLabel(row.category), MelreDorTone.Gold)
        }
        // This block appears only when descriptionLine returns non-null. The spacer sits inside
        // the let, so no gap is left when there is no description.
        descriptionLine(row.description)?.let {
            Spacer(modifier = Modifier.height(MelreDorSpace.xs))
            Text(text = it, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
        }
        // The recipient count fills the string's format argument, so three recipients pass 3.
        if (row.shareWith.isNotEmpty()) {
            Spacer(modifier = Modifier.height(MelreDorSpace.xs))
            Text(
                text = stringResource(R.string.will_shared_count, row.shareWith.size),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
        }
        Spacer(modifier = Modifier.height(MelreDorSpace.m))
        Row(modifier = Modifier.fillMaxWidth()) {
            MelreDorButton(
                label = stringResource(R.string.action_edit),
                onClick = {
                    val domain = editableDescription(row.description)
                    if (domain != null) {
                        // This runs only when editableDescription returns non-null, which matches
                        // the enabled flag below. The form gets that parsed value, not the raw
                        // description.
                        editingIdState.value = row.id
                        titleState.value = row.title
                        descriptionState.value = domain
                        // Recipients become one editable string, so the list of Ana and Luis
                        // becomes "Ana, Luis".
                        shareWithState.value = row.shareWith.joinToString(", ")
                        // indexOf returns -1 when the category is missing from the list, and
                        // takeIf then falls back to index 0, the first category.
                        categoryIndexState.intValue = categories.indexOf(row.category).takeIf { it >= 0 } ?: 0
                    }
                },
                variant = MelreDorButtonVariant.Secondary,
                // Only items whose description can be parsed back are editable
                enabled = editableDescription(row.description) != null,
            )
            Spacer(modifier = Modifier.width(MelreDorSpace.m))
            // Delete only stores the id and title as a pending pair for the caller. Nothing is
            // removed here.
            MelreDorButton(
                label = stringResource(R.string.action_delete),
                onClick = { confirmDeleteState.value = row.id to row.title },
                variant = MelreDorButtonVariant.Danger,
            )
        }
    }
}
