/*
 * Renders a fixed orange lock banner asking the user to unlock the vault; being a ColumnScope
 * extension, it can only be called inside a Column.
 */
package com.melredor.android.ui.liveness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Locked-vault callout shown inside the body column. */
@Composable
internal fun ColumnScope.NomineeLivenessBanner() {
    // Every value is hard-coded, so callers pass nothing.
    MelreDorBanner(
        title = "Unlock your vault first — your selfie is encrypted with it.",
        icon = MelreDorIcon.LOCK,
        tone = MelreDorTone.Orange,
    )
}
