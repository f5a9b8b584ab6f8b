/*
 * Shows a red alert banner whose title is the failure message carried by the given progress.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class FailedBannerContent(private val progress: LegacyActionProgress) {
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorBanner(
            title = (progress as LegacyActionProgress.Failed).message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
}
