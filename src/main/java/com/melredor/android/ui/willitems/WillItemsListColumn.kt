/*
 * Renders the list of will items, or an empty-state note when there is nothing to show. Each row
 * gets its own block card holding an item card. The item card receives the shared form and
 * delete-confirmation state holders.
 */
package com.melredor.android.ui.willitems

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemsState
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote

private class WillItemsListColumn(
    private val content: WillItemsState.Content?,
    private val categories: List<WillCategory>,
    private val editingIdState: MutableState<String?>,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val shareWithState: MutableState<String>,
    private val categoryIndexState: MutableIntState,
    private val confirmDeleteState: MutableState<Pair<String, String>?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // A null content and an empty item list both fall through to the same note.
        if (content != null && content.items.isNotEmpty()) {
            for (row in content.items) {
                MelreDorBlockCard {
                    // Every card gets the same holders, so acting on any row changes the single
                    // shared form and confirmation state.
                    WillItemCard(
                        row = row,
                        categories = categories,
                        editingIdState = editingIdState,
                        titleState = titleState,
                        descriptionState = descriptionState,
                        shareWithState = shareWithState,
                        categoryIndexState = categoryIndexState,
                        confirmDeleteState = confirmDeleteState,
                    )
                }
            }
        } else {
            // Title and body come from string resources, so the note follows the device locale.
            MelreDorNote(
                body = stringResource(R.string.will_empty_detail),
                title = stringResource(R.string.will_empty_title),
            )
        }
    }
}
