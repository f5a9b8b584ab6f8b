/*
 * Shows an export failure as a red alert banner with a fixed title and the given message as its
 * body.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

private class MemoryExportErrorContent(
    private val message: String,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // The message is shown exactly as passed, with no trimming and no fallback text.
        MelreDorBanner(
            title = "That didn't work",
            body = message,
            icon = MelreDorIcon.ALERT,
            tone = MelreDorTone.Red
        )
    }
}
