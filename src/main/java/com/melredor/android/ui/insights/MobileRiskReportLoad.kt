/*
 * Runs the insights aggregator over the given probe and stores the report it builds in the Compose
 * state, replacing any earlier report that the insight blocks read.
 */
package com.melredor.android.ui.insights

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.insights.MobileRiskInsightsAggregator
import com.melredor.android.feature.insights.MobileRiskInsightsProbe
import com.melredor.android.feature.insights.MobileRiskInsightsReport

internal suspend fun loadMobileRiskReport(
    mobileRiskInsightsProbe: MobileRiskInsightsProbe,
    mobileRiskReport: MutableState<MobileRiskInsightsReport?>,
) {
    mobileRiskReport.value = MobileRiskInsightsAggregator.aggregate(mobileRiskInsightsProbe)
}
