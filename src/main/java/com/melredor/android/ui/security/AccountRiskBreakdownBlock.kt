/*
 * Draws a user's risk breakdown inside a column. It shows a hero card with the score, a gray
 * explainer note, and then a one-column card of factors that appears only when at least one factor
 * exists.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.analytics.UserRiskBreakdown
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.AccountRiskBreakdownBlock(breakdown: UserRiskBreakdown) {
    // Progress is score divided by 100, clamped to 0..1, so 73 gives 0.73 and 140 gives 1.0. A
    // null status drops the subtitle, and a null level drops the badge, whose tone comes from
    // riskTone.
    MelreDorHeroCard(label = stringResource(R.string.account_risk_score_label), value = breakdown.riskScore.toString(), subtitle = breakdown.status?.let { stringResource(R.string.account_risk_status, it) }, badge = breakdown.riskLevel?.let { it to riskTone(it) }, progress = (breakdown.riskScore / 100f).coerceIn(0f, 1f))
    MelreDorNote(body = stringResource(R.string.account_risk_explainer), tone = MelreDorTone.Gray)
    if (breakdown.factors.isNotEmpty()) {
        // A missing score shows as 0, and the weight fraction becomes a truncated percent: 0.257
        // shows 25 and a null weight shows 0.
        MelreDorKeyValueCard(title = stringResource(R.string.account_risk_factors_title), rows = breakdown.factors.map { (key, value) -> key to stringResource(R.string.account_risk_factor_value, value.score ?: 0, ((value.weight ?: 0.0) * 100).toInt()) }, columns = 1)
    }
}
