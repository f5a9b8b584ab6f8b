package com.melredor.android.feature.lifecheck

/** 信頼度スコアの根拠（どの活動信号がどれだけ寄与したか）。 */
data class SignalContribution(
    val activityType: String,
    val lastSeenAt: String? = null,
    val count: Long = 0L,
    val contribution: Int = 0,
)
