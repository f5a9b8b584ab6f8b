/*
 * Renders a two-column card with the number of accounts and the number of unplanned accounts, and
 * adds an orange alert banner below it only when the unplanned count is positive.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class AccountsSummaryContent(
    val accounts: List<DigitalAccount>,
    val unplanned: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        MelreDorKeyValueCard(
            rows = listOf(
                "Accounts" to accounts.size.toString(),
                "Unplanned" to unplanned.toString()
            ),
            columns = 2,
        )
        // The unplanned count is passed in rather than derived from accounts, so the two figures
        // are not checked against each other, and zero or a negative value shows no banner.
        if (unplanned > 0) {
            MelreDorBanner(
                title = "$unplanned accounts still have no plan",
                body = "Nobody yet knows what should happen to these.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
