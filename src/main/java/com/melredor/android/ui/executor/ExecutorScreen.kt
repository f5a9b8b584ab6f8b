package com.melredor.android.ui.executor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * Needs a ColumnScope receiver, so it must run inside a Column; the two blue notes render top to
 * bottom in this order.
 */
internal val executorNotesContent: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        text = "The executor coordinates your inheritance: managing nominees, tracking claims, and uploading legal documents.",
        tone = MelreDorTone.Blue,
    )
    MelreDorNote(
        text = "They coordinate. Approval still requires your nominees.",
        title = "An executor never inherits",
        tone = MelreDorTone.Blue,
    )
}
