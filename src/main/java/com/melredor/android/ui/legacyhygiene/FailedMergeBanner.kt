/*
 * Renders a red alert banner whose title is the message carried by a failed merge.
 */
package com.melredor.android.ui.legacyhygiene

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The failed-merge banner, isolated so the [LegacyHygieneMergeProgress.Failed] cast
 *  happens inside this composable. */
@Composable
internal fun ColumnScope.FailedMergeBanner(progress: LegacyHygieneMergeProgress) {
    // The cast throws ClassCastException for any progress other than Failed, so call this only
    // once progress is known to be Failed.
    MelreDorBanner(
        title = (progress as LegacyHygieneMergeProgress.Failed).message,
        tone = MelreDorTone.Red,
        icon = MelreDorIcon.ALERT,
    )
}
