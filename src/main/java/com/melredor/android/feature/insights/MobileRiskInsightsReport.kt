package com.melredor.android.feature.insights

/**
 * Native triage score.
 *
 * [score] is the conservative value; [bestCaseScore] is the optimistic
 * upper bound of the range.
 */
data class MobileRiskInsightsReport(
    val score: Int,
    val bestCaseScore: Int,
    val band: MobileRiskBand,
    val degraded: Boolean,
    val signals: List<MobileRiskSignal>,
    val recommendations: List<MobileRiskRecommendation>,
) {
    /**
     * False when both scores are equal; a bestCaseScore below score also reads as no range.
     */
    val scoreIsRange: Boolean get() = bestCaseScore > score
}
