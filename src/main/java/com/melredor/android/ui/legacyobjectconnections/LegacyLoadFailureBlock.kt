/*
 * Shows a red alert status block for a failed graph load, with the Failure state's message as its
 * body text.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.LegacyLoadFailureBlock(current: LegacyGraphState) {
    // Any state other than Failure makes the cast below throw.
    MelreDorStatusBlock(
        title = "We couldn't load this",
        body = (current as LegacyGraphState.Failure).message,
        icon = MelreDorIcon.ALERT,
        tone = MelreDorTone.Red,
    )
}
