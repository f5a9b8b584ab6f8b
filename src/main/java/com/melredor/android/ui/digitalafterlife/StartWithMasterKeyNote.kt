package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * Gives EmailMasterKeyNote's message in shorter words. It uses the same blue tone, so both notes look alike.
 */
@Composable
fun ColumnScope.StartWithMasterKeyNote() {
    MelreDorNote(
        title = "Start with the master key",
        body = "Almost every other account can be reset from your inbox, which makes it the one to plan first.",
        tone = MelreDorTone.Blue,
    )
}
