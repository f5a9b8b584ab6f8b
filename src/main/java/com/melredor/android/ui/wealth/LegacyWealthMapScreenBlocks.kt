/*
 * Supplies a reusable composable block that shows a blue note with the empty wealth map title and
 * detail strings.
 */
package com.melredor.android.ui.wealth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal object LegacyWealthMapScreenBlocks {
    /**
     * This is a ColumnScope extension lambda, so it can only be invoked inside a Column's content.
     */
    val emptyNote: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(
            title = stringResource(R.string.wealth_map_empty_title),
            body = stringResource(R.string.wealth_map_empty_detail),
            tone = MelreDorTone.Blue,
        )
    }
}
