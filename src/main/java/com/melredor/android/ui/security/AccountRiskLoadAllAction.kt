/*
 * Hands the risk breakdown, history and event state holders, the repository, the filters and the
 * paging state straight to accountRiskScreenLoadAll.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.AnalyticsRepository
import com.melredor.android.feature.analytics.UserAnalyticsEvents
import com.melredor.android.feature.analytics.UserRiskBreakdown
import com.melredor.android.feature.analytics.UserRiskHistory

/**
 * This is a suspend function, so it must run in a coroutine. Results land in the passed
 * MutableState holders, such as the history holder read by AccountRiskHistoryBlock.
 */
suspend fun accountRiskLoadAllAction(risk: MutableState<ApiResult<UserRiskBreakdown>?>, history: MutableState<ApiResult<UserRiskHistory>?>, repository: AnalyticsRepository, eventsLoading: MutableState<Boolean>, filters: List<String>, limit: MutableState<Int>, filterIndex: MutableState<Int>, events: MutableState<ApiResult<UserAnalyticsEvents>?>) {
    // Arguments are forwarded in this exact order, so any change must match
    // accountRiskScreenLoadAll's parameter list.
    accountRiskScreenLoadAll(risk, history, repository, eventsLoading, filters, limit, filterIndex, events)
}
