/*
 * Renders one gift entry as a vertical card: an icon tile, the title, optional subtitle, date and
 * notes, a type chip and, for available rows, a delete button. Each optional line brings its own
 * spacer, so a missing value leaves no gap behind. The tile turns gray for unavailable or locked
 * rows and stays gold otherwise. Deletion runs through the view model on a coroutine from the
 * caller's scope.
 */
package com.melredor.android.ui.gifts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.melredor.android.R
import com.melredor.android.feature.gifts.GiftRow
import com.melredor.android.feature.gifts.GiftsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The caller owns the scope, so a delete started here runs until that scope is cancelled, even if
 * this row leaves the composition.
 */
@Composable
internal fun GiftRowContent(
    row: GiftRow,
    subtitle: String?,
    scope: CoroutineScope,
    viewModel: GiftsViewModel,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A locked row is grayed here but still gets a delete button, because only unavailable
        // hides it below.
        MelreDorIconTile(
            icon = MelreDorIcon.GIFT,
            tone = if (row.unavailable || row.locked) MelreDorTone.Gray else MelreDorTone.Gold,
        )
        Spacer(Modifier.height(MelreDorSpace.s))
        Text(
            text = row.title,
            style = MaterialTheme.typography.titleSmall,
            color = MelreDorPalette.ink,
        )
        if (subtitle != null) {
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
        }
        // A blank date such as "  " counts as absent and adds neither spacer nor text.
        row.giftDate?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
        }
        // Notes are capped at three lines and end in an ellipsis when longer.
        row.notes?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(MelreDorSpace.s))
        // The chip stays gold even when the tile above is gray.
        MelreDorStatusChip(giftTypeLabel(row.type), MelreDorTone.Gold)
        if (!row.unavailable) {
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorButton(
                label = stringResource(R.string.action_delete),
                variant = MelreDorButtonVariant.Danger,
                onClick = {
                    val id = row.itemId
                    scope.launch {
                        // The view model's delete is called on the IO dispatcher, off the main
                        // thread.
                        withContext(Dispatchers.IO) {
                            viewModel.delete(id)
                        }
                    }
                },
            )
        }
    }
}
