/*
 * Fetches the account's risk breakdown, then its risk history (asked with 30), then its events
 * (asked with 25), and writes each ApiResult into its own Compose state so the screen can react to
 * each one.
 */
package com.melredor.android.ui.insights

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.AnalyticsRepository
import com.melredor.android.feature.analytics.UserAnalyticsEvents
import com.melredor.android.feature.analytics.UserRiskBreakdown
import com.melredor.android.feature.analytics.UserRiskHistory

internal suspend fun loadAccountAnalytics(
    analyticsRepository: AnalyticsRepository,
    accountRisk: MutableState<ApiResult<UserRiskBreakdown>?>,
    accountHistory: MutableState<ApiResult<UserRiskHistory>?>,
    accountEvents: MutableState<ApiResult<UserAnalyticsEvents>?>,
) {
    // The calls run one after another, so the history and events states keep their previous value
    // until the risk call returns.
    accountRisk.value = analyticsRepository.risk()
    accountHistory.value = analyticsRepository.riskHistory(30)
    accountEvents.value = analyticsRepository.events(25)
}
