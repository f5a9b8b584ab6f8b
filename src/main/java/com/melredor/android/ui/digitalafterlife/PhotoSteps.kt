/*
 * Shows a fixed card of three photo-library steps, each with its own icon and tone. No row passes
 * a trailingValue, and every row sets showChevron to false.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Rows follow the order that OrderMattersNote asks for: export first, then share access while the owner is
 * alive, then record the route for afterwards.
 */
@Composable
fun ColumnScope.PhotoSteps() {
    // listOf keeps insertion order, so moving a row here changes the sequence shown. The third row
    // reuses the title and KEY icon of the middle row in EmailSuccessionOptions, but in purple
    // rather than blue. Each card builds its own MelreDorRowItem list, so editing one leaves the
    // other unchanged.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "Export everything once",
                subtitle = "To a drive you keep at home",
                icon = MelreDorIcon.DOWNLOAD,
                tone = MelreDorTone.Blue,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Give a trusted person access now",
                subtitle = "Shared album, while you are here",
                icon = MelreDorIcon.USERS,
                tone = MelreDorTone.Green,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Record the recovery route",
                subtitle = "For after, in MelreDor",
                icon = MelreDorIcon.KEY,
                tone = MelreDorTone.Purple,
                showChevron = false,
            ),
        ),
    )
}
