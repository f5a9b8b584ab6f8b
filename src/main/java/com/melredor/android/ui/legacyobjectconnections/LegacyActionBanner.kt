/*
 * Shows a green success banner with a check icon whose title is the message of a finished legacy
 * action.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class LegacyActionBanner(
    private val progress: LegacyActionProgress,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // progress must be LegacyActionProgress.Done; any other subtype makes this cast throw when
        // the banner is composed.
        MelreDorBanner(
                title = (progress as LegacyActionProgress.Done).message,
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.CHECK,
            )
    }
}
