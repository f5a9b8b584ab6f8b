/*
 * Draws the top of the insights screen from one report: a hero card holding the score, a band
 * badge, a progress bar and a summary line. Below it come a blue intro note and, only when the
 * report is flagged degraded, an orange banner with a wifi-off icon. All visible text comes from
 * string resources. The score wording depends on the report's range flag.
 */
package com.melredor.android.ui.insights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.insights.MobileRiskInsightsReport
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class ScoreHeroBlock(private val riskReport: MobileRiskInsightsReport) {
    @Composable
    operator fun ColumnScope.invoke() {
    val accessibilityLabel = stringResource(R.string.mobile_risk_insights_score_label)
    // A range report formats score and bestCaseScore together in one string; otherwise only score
    // is shown.
    val scoreText = if (riskReport.scoreIsRange) {
        stringResource(
            R.string.mobile_risk_insights_score_range,
            riskReport.score,
            riskReport.bestCaseScore,
        )
    } else {
        stringResource(R.string.mobile_risk_insights_score, riskReport.score)
    }
    MelreDorHeroCard(
        label = accessibilityLabel,
        value = scoreText,
        subtitle = stringResource(R.string.mobile_risk_insights_summary_body),
        badge = riskReport.band.label to bandTone(riskReport.band),
        progress = riskReport.score / 100f,
        progressLabel = stringResource(R.string.mobile_risk_insights_summary, riskReport.recommendations.size),
    )

    MelreDorNote(body = stringResource(R.string.mobile_risk_insights_intro), tone = MelreDorTone.Blue)

    if (riskReport.degraded) {
        MelreDorBanner(
            title = stringResource(R.string.mobile_risk_insights_degraded),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.WIFI_OFF,
        )
    }
    }
}
