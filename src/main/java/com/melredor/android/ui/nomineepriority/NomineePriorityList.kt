/*
 * Draws the editable priority order as numbered rows whose move actions call the view model's
 * moveUp and moveDown with the row's index. Dividers go between rows. While content.working is
 * set, canMoveUp and canMoveDown are false for every row.
 */
package com.melredor.android.ui.nomineepriority

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melredor.android.feature.nomineepriority.NomineePriorityState
import com.melredor.android.feature.nomineepriority.NomineePriorityViewModel
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

/** The prioritised rows, separated by inset dividers. */
@Composable
internal fun NomineePriorityCardContent(
    content: NomineePriorityState.Content,
    viewModel: NomineePriorityViewModel,
) = Column {
    // The index is both the one-based label and the move argument: with three entries, index 0 is
    // labelled 1 with no up move, and index 2 is labelled 3 with no down move. Lambdas are
    // remembered per index, so they act on whatever entry now sits at that position.
    content.order.forEachIndexed { index, entry ->
        // Last nominee cannot move down;  first cannot move up.
        PriorityRow(
            index + 1,
            entry,
            canMoveUp = index > 0 && !content.working,
            canMoveDown = index < content.order.lastIndex && !content.working,
            onMoveUp = remember(index) { { viewModel.moveUp(index) } },
            onMoveDown = remember(index) { { viewModel.moveDown(index) } },
        )
        // Dividers go only between rows, so n entries get n - 1 dividers and an empty order draws
        // nothing.
        if (index < content.order.lastIndex) {
            // A 1.dp strip in the border colour, inset 62.dp from the start and MelreDorSpace.md
            // from the end.
            Box(
                Modifier
                    .padding(start = 62.dp, end = MelreDorSpace.md)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MelreDorPalette.Border),
            )
        }
    }
}
