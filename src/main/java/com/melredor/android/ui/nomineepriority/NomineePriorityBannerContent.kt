/*
 * Shows the nominee priority screen's banners as a column: the blue explanation banner is always
 * shown first, and the green confirmation follows only in one combination of the saved and dirty
 * state flags.
 */
package com.melredor.android.ui.nomineepriority

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.nomineepriority.NomineePriorityState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The explanation banner, and the save-confirmation banner once the order is saved and unchanged. */
@Composable
private fun ColumnScope.nomineePriorityBannerContent(content: NomineePriorityState.Content) {
    MelreDorBanner(
        title = "The person at the top is contacted first",
        body = "If they cannot act, the next in order is asked, and so on down the list.",
        tone = MelreDorTone.Blue,
        icon = MelreDorIcon.USERS,
    )
    // Both flags must hold: once the saved order is edited again, dirty is true and the
    // confirmation disappears even if saved is still true.
    if (content.saved && !content.dirty) {
        MelreDorBanner(
            title = "Priority order saved",
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.CHECK,
        )
    }
}
