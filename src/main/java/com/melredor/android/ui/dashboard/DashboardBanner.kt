/*
 * Supplies a fixed confirmation banner by passing a green tone, a check icon and hard-coded
 * completion text to MelreDorBanner.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Its ColumnScope receiver means it can only be invoked inside a column's content block.
 */
internal val dashboardBanner: @Composable ColumnScope.() -> Unit = {
    MelreDorBanner(
        title       = "You're all set",
        body     = "Your estate protection is fully configured.",
        tone        = MelreDorTone.Green,
        icon    = MelreDorIcon.CHECK,
    )
}
