/*
 * Shows the gifts section inside a caller's column. With no rows it shows a blue banner; otherwise
 * it wraps each row in a block card filled by GiftRowContent. It passes scope and viewModel
 * straight through to every row.
 */
package com.melredor.android.ui.gifts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.gifts.GiftRow
import com.melredor.android.feature.gifts.GiftsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

// Gift list body: an empty-state banner, or one card per gift.
@Composable
internal fun ColumnScope.GiftsColumnContent(
    gifts: List<GiftRow>,
    scope: CoroutineScope,
    viewModel: GiftsViewModel,
) {
    if (gifts.isEmpty()) {
        MelreDorBanner(
            title = stringResource(id = R.string.gifts_empty_title),
            body = stringResource(id = R.string.gifts_empty_detail),
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.GIFT,
        )
    } else {
        for (row in gifts) {
            // A non-null giftSubtitle wins. Only when it is null does the row fall back to a
            // status label. Unavailable is checked before locked, so a row that is both shows the
            // unavailable text; a row that is neither gets no subtitle.
            val subtitle = giftSubtitle(row.recipient, row.value)
                ?: when {
                    row.unavailable -> stringResource(R.string.row_unavailable)
                    row.locked -> stringResource(R.string.gifts_row_locked)
                    else -> null
                }
            MelreDorBlockCard {
                GiftRowContent(row, subtitle, scope, viewModel)
            }
        }
    }
}
