/*
 * Shows settings search results. When no category matched, a blue note repeats the current query.
 * Otherwise the matched rows appear in one card.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.SettingsMatchedContent(matchedCategories: List<MelreDorRowItem>, query: MutableState<String>) {
    if (matchedCategories.isEmpty()) {
        MelreDorNote(
            body = "No settings match \"" + query.value + "\". Try another word.",
            tone = MelreDorTone.Blue,
        )
    } else {
        MelreDorRowsCard(
            items = matchedCategories,
        )
    }
}
