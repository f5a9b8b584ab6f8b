/*
 * Shows a fixed card of three Indian tax tasks that follow a death. Each row carries a short
 * trailing label saying whether the task is required, comes first, or applies only if something is
 * sold.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The list order is not the order of action. The final ITR is listed first, yet the Legal-heir
 * registration row is labelled First step.
 */
@Composable
fun ColumnScope.TaxFilingSteps() {
    // Every row sets showChevron to false. Only the final ITR row gives its trailing value a tone
    // that differs from its row tone, red against navy. The other two rows repeat their row tone,
    // blue and orange.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "The final ITR",
                subtitle = "For the year of death · filed by the legal representative",
                icon = MelreDorIcon.FILE,
                tone = MelreDorTone.Navy,
                trailingValue = "Required",
                trailingValueTone = MelreDorTone.Red,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Legal-heir registration",
                subtitle = "On the income-tax portal",
                icon = MelreDorIcon.USER_PLUS,
                tone = MelreDorTone.Blue,
                trailingValue = "First step",
                trailingValueTone = MelreDorTone.Blue,
                showChevron = false,
            ),
            MelreDorRowItem(
                title = "Capital gains",
                subtitle = "On any inherited property that is sold",
                icon = MelreDorIcon.TREND,
                tone = MelreDorTone.Orange,
                trailingValue = "If sold",
                trailingValueTone = MelreDorTone.Orange,
                showChevron = false,
            ),
        ),
    )
}
