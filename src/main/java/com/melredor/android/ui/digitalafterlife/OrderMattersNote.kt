package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * States the ordering rule that the steps in PhotoSteps follow. Keep those lists consistent with
 * it if rows are reordered.
 */
@Composable
fun ColumnScope.OrderMattersNote() {
    MelreDorNote(
        title = "Order matters more than speed",
        body = "Cancel before you download and you lose the thing. This pack is sequenced so nothing is destroyed by a step taken too early.",
        tone = MelreDorTone.Blue,
    )
}
