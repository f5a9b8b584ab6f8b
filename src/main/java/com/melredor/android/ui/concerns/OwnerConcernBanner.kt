/*
 * Shows an owner-concern message as a red alert banner inside a column.
 */
package com.melredor.android.ui.concerns

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The owner-concern alert banner. */
@Composable
internal fun ColumnScope.OwnerConcernBanner(message: String) {
    // The message becomes the banner's title; only a title, icon and tone are passed.
    MelreDorBanner(
        title = message,
        icon = MelreDorIcon.ALERT,
        tone = MelreDorTone.Red,
    )
}
