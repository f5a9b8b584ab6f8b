/*
 * Shows a fixed card of three rows comparing ways to hand on an email account, running from the
 * option labelled Best down to a slow route that loses photos.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Only the first row sets trailingValue, with a green tone matching its row tone. The other two
 * rows leave both to MelreDorRowItem's defaults.
 */
@Composable
fun ColumnScope.EmailSuccessionOptions() {
    // Every row sets showChevron to false. Tones run green, blue, orange down the list, in step
    // with the Best label at the top and the lossy option at the bottom.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "Google Inactive Account Manager",
                subtitle = "Native · picks up after 3–18 months",
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Green,
                trailingValue = "Best",
                trailingValueTone = MelreDorTone.Green,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Record the recovery route",
                subtitle = "In MelreDor, released to nominees",
                icon = MelreDorIcon.KEY,
                tone = MelreDorTone.Blue,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Ask for closure on death",
                subtitle = "Slow, and photos are lost",
                icon = MelreDorIcon.CLOCK,
                tone = MelreDorTone.Orange,
                showChevron = false,
            ),
        ),
    )
}
