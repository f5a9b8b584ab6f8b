package com.melredor.android.ui.design

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Draws a full-width column of [count] placeholder block cards. */
@Composable
fun MelreDorSkeletonList(modifier: Modifier = Modifier, count: Int = 4) {
    // The gap goes only between cards, not before the first or after the last.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m), horizontalAlignment = Alignment.Start) {
        // A zero or negative count draws no cards, leaving an empty column.
        repeat(count) {
            MelreDorBlockCard(enabled = false, elevation = 0.dp) { }
        }
    }
}
