package com.melredor.android.ui.recordassignments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melredor.android.feature.recordassignments.RecordAssignment
import com.melredor.android.feature.recordassignments.RecordAssignmentsState
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

/**
 * The ColumnScope receiver means this block can only be placed inside a Column. It keeps no state
 * of its own and reports removals only by writing to pendingRemove.
 */
@Composable
fun ColumnScope.RecordAssignmentsBlock(
    content: RecordAssignmentsState.Content,
    pendingRemove: MutableState<RecordAssignment?>,
) {
    MelreDorBlockCard {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Remove only stores the assignment in pendingRemove; whatever reads that state
            // decides what follows. An empty list renders an empty card. With three assignments
            // lastIndex is 2, so dividers follow indexes 0 and 1 only, and a single assignment
            // gets none.
            content.assignments.forEachIndexed { index, assignment ->
                AssignmentRow(
                    assignment = assignment,
                    onRemove = { pendingRemove.value = assignment },
                )
                // Divider between rows, not after the last one
                if (index < content.assignments.lastIndex) {
                    // Padding is applied before fillMaxWidth, so the 1dp line spans the width left
                    // after the 62dp start and md end insets.
                    Box(
                        modifier = Modifier
                            .padding(start = 62.dp, end = MelreDorSpace.md)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(MelreDorPalette.border),
                    )
                }
            }
        }
    }
}
