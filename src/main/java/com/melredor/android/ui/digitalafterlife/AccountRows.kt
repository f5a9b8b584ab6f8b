/*
 * Turns a list of digital accounts into one card of rows, with one row per account in list order,
 * coloured by whether an action is set.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** One row per account: the planned action, or "No action chosen" as Unplanned. */
@Composable
internal fun ColumnScope.AccountRows(accounts: List<DigitalAccount>) {
    MelreDorRowsCard(
        items =
            accounts.map { account ->
                val planned = account.action != null
                MelreDorRowItem(
                    title = account.title,
                    subtitle = account.action?.label ?: "No action chosen",
                    icon = MelreDorIcon.GLOBE,
                    tone = MelreDorTone.Blue,
                    chip = if (planned) "Planned" else "Unplanned",
                    chipTone = if (planned) MelreDorTone.Green else MelreDorTone.Orange,
                )
            },
    )
}
