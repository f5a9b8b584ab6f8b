/*
 * Renders the entry point to the contradictions view as a one-row card in the caller's column.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Single "Contradictions" row; tapping it invokes [open].
 */
@Composable
internal fun ColumnScope.ContradictionsBlock(
    open: () -> Unit,
) {
    // The card takes a list, so the one row is wrapped in a single-element list, and the click is
    // handed straight to open.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                title = "Contradictions",
                subtitle = "Where a document disagrees with your vault",
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Blue,
                onClick = open,
            )
        )
    )
}
