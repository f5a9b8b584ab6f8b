/*
 * Builds the dashboard's column content: one rows card holding three fixed navigation rows, each
 * with a localized title and subtitle, an icon, a tone and a click handler that passes a fixed
 * route string to the caller's onNavigate. The caller supplies onNavigate and runs the returned
 * lambda inside a ColumnScope.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * This function is not composable itself, so stringResource and remember run only when the
 * returned lambda is invoked during composition.
 */
internal fun DashboardRowsContent(onNavigate: (String) -> Unit): @Composable ColumnScope.() -> Unit {
    // Each remember keyed on onNavigate reuses its click lambda across recompositions until a
    // different onNavigate arrives.
    return {
        // The item list is rebuilt on every recomposition; only the click lambdas are remembered.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.dashboard_row_nominees_title),
                    subtitle = stringResource(R.string.dashboard_row_nominees_subtitle),
                    icon = MelreDorIcon.USERS,
                    tone = com.melredor.android.ui.design.MelreDorTone.Purple,
                    onClick = remember(onNavigate) { { onNavigate("nominees") } },
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.dashboard_row_recovery_title),
                    subtitle = stringResource(R.string.dashboard_row_recovery_subtitle),
                    icon = MelreDorIcon.KEY,
                    tone = com.melredor.android.ui.design.MelreDorTone.Blue,
                    onClick = remember(onNavigate) { { onNavigate("recovery") } },
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.dashboard_row_life_check_title),
                    subtitle = stringResource(R.string.dashboard_row_life_check_subtitle),
                    icon = MelreDorIcon.HEART,
                    tone = com.melredor.android.ui.design.MelreDorTone.Green,
                    onClick = remember(onNavigate) { { onNavigate("lifecheck") } },
                ),
            ),
        )
    }
}
