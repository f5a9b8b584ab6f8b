package com.melredor.android.feature.lifecheck

/**
 * 生存信頼度スコアのレスポンス。活動信号から算出したスコアと、その根拠となる信号を持つ。
 */
data class LifeConfidenceResponse(
    val userId: String,
    val score: Int,
    val band: String? = null,
    val signalCount: Int = 0,
    val windowDays: Int = 0,
    val lastSignalAt: String? = null,
    val topSignals: List<SignalContribution> = emptyList(),
)
