/*
 * Renders the report's recommendations as banners inside a Compose column. With no recommendations
 * it shows a single green all-clear banner; otherwise it shows one alert banner per
 * recommendation. Each of those banners is toned by its severity and has an open action that hands
 * the recommendation's route to the navigation callback.
 */
package com.melredor.android.ui.insights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.insights.MobileRiskInsightsReport
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class RecommendationsBlock(
    private val riskReport: MobileRiskInsightsReport,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
    // This empty check chooses between the one reassurance banner and the per-item list, so an
    // empty report never leaves the section blank.
    if (riskReport.recommendations.isEmpty()) {
        MelreDorBanner(
            title = "No urgent follow-up",
            body = "Your mobile risk signals are stable right now.",
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.SHIELD_CHECK,
        )
    } else {
        // Banners appear in the order of the report's list, and each action closes over its own
        // route.
        riskReport.recommendations.forEach { recommendation ->
            MelreDorBanner(
                title = recommendation.title,
                body = recommendation.detail,
                tone = severityTone(recommendation.severity),
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.mobile_risk_insights_open_action),
                onAction = { onNavigate(recommendation.route) },
            )
        }
    }
    }
}
