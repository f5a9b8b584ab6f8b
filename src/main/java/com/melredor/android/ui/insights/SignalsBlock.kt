/*
 * Turns each signal in the report into a tappable row and shows them all in one rows card. A row's
 * tone and its trailing headline tone both come from the signal's severity, and tapping a row
 * hands the signal's route to the navigation callback.
 */
package com.melredor.android.ui.insights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.insights.MobileRiskInsightsReport
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon

internal class SignalsBlock(
    private val riskReport: MobileRiskInsightsReport,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
    val signalRows = riskReport.signals.map { signal ->
        MelreDorRowItem(
            title = signal.title,
            subtitle = signal.detail,
            icon = MelreDorIcon.ACTIVITY,
            tone = severityTone(signal.severity),
            trailingValue = signal.headline,
            trailingValueTone = severityTone(signal.severity),
            onClick = { onNavigate(signal.route) },
        )
    }
    // The card gets the rows in the report's signal order.
    MelreDorRowsCard(items = signalRows)
    }
}
