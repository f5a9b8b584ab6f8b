/*
 * Fills a column with one block card per wish row, or with an empty-state note when content is
 * null or has no wishes.
 */
package com.melredor.android.ui.wishes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.wishes.WishesState
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote

import kotlin.Pair

@Composable
fun ColumnScope.WishesColumnContent(
    loaded: WishesState.Content?,
    confirmDelete: MutableState<Pair<Long, String>?>,
) {
    // Null content and an empty list take the same branch, so both show the same empty message.
    if (loaded == null || loaded.wishes.isEmpty()) {
        MelreDorNote(
            title = stringResource(R.string.wishes_empty_title),
            body = stringResource(R.string.wishes_empty_detail),
        )
    } else {
        for (row in loaded.wishes) {
            MelreDorBlockCard {
                // Every row gets the same confirmDelete holder, so any row writes to one shared
                // slot.
                WishRowContent(
                    row = row,
                    confirmDelete = confirmDelete,
                )
            }
        }
    }
}
