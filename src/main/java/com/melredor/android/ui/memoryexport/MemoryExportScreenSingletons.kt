/*
 * Supplies one shared blue note for export screens, telling users that archives build in the
 * background and that a download link appears after refreshing.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

// Shared note explaining that exports are prepared in the background.
internal object MemoryExportScreenSingletons {
    /**
     * Stored once in the object, so every caller reuses the same lambda; its ColumnScope receiver
     * means it can only be called inside column content.
     */
    @JvmField val backgroundExportNote: @Composable ColumnScope.() -> Unit = {
        MelreDorNote(
            body = "Preparing an archive takes time. Refresh to check on it — when it is ready " +
                "a download link appears here, and stays yours to open when you choose.",
            title = "Exports are prepared in the background",
            tone = MelreDorTone.Blue,
        )
    }
}
