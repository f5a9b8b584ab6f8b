/*
 * Renders one wish row as a padded column: a title line with a type chip, a muted secondary line,
 * and a delete button for rows not marked unavailable. The delete state is hoisted: the caller
 * owns confirmDelete and reads it, while this composable only writes to it. Nothing is removed
 * here.
 */
package com.melredor.android.ui.wishes

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.wishes.WishRow
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

/**
 * Sets confirmDelete to the pair of itemId and title and never clears it, so resetting the value
 * after confirmation or cancellation is left to the state's owner.
 */
@Suppress("LongMethod")
@Composable
internal fun WishRowContent(
    row: WishRow,
    confirmDelete: MutableState<Pair<Long, String>?>,
) {
    Column(
        Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the title take whatever width the spacer and chip leave over, so the
            // chip stays at the trailing edge even with a long title.
            Text(
                text = row.title,
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(MelreDorSpace.s))
            MelreDorStatusChip(wishTypeLabel(row.type), MelreDorTone.Teal)
        }
        Spacer(Modifier.height(MelreDorSpace.xs))
        // Non-blank content always wins, even on an unavailable or locked row. Null or blank
        // content falls back to the unavailable text, then the locked text, then an empty string.
        // For example, null content on a row that is both unavailable and locked shows the
        // unavailable text.
        Text(
            text =
                row.content?.takeIf { it.isNotBlank() }
                    ?: if (row.unavailable) {
                        stringResource(R.string.row_unavailable)
                    } else if (row.locked) {
                        stringResource(R.string.wishes_row_locked)
                    } else {
                        ""
                    },
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        // Unavailable rows get no delete button; delete only marks the row for confirmation.
        if (!row.unavailable) {
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // remember(row) keeps one click lambda until row changes by equality, so the
                // captured itemId and title match the row on screen.
                MelreDorButton(
                    label = stringResource(R.string.action_delete),
                    onClick = remember(row) { { confirmDelete.value = row.itemId to row.title } },
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}
