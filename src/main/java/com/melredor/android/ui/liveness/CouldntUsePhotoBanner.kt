/*
 * Shows a red alert banner headed "Couldn't use that photo", with the caller's message as its
 * body, placed in the enclosing column.
 */
package com.melredor.android.ui.liveness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.CouldntUsePhotoBanner(message: String) {
    MelreDorBanner(
        title = "Couldn't use that photo",
        body = message,
        tone = MelreDorTone.Red,
        icon = MelreDorIcon.ALERT,
    )
}
