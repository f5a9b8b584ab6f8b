/*
 * Renders a single tappable row card that sends the "wealthmap" route to onNavigate.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.PortfolioBlockColumnContent(onNavigate: (String) -> Unit) {
    // The texts are literal strings rather than resources, and the click lambda is remembered per
    // onNavigate, so it is rebuilt only when the caller passes a different function.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "View portfolio",
                subtitle = "See your full portfolio and estate",
                icon = MelreDorIcon.PIE,
                tone = MelreDorTone.Navy,
                onClick = remember(onNavigate) { { onNavigate("wealthmap") } },
            ),
        ),
    )
}
