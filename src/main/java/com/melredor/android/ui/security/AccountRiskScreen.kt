package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.AnalyticsEventTypes
import com.melredor.android.feature.analytics.AnalyticsRepository
import com.melredor.android.feature.analytics.UserAnalyticsEvents
import com.melredor.android.feature.analytics.UserRiskBreakdown
import com.melredor.android.feature.analytics.UserRiskHistory
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val HISTORY_DAYS = 30

/**
 * Account risk breakdown, risk history and recent risk events.
 */
@Composable
fun AccountRiskScreen(analyticsRepository: AnalyticsRepository) {
    val scope = rememberCoroutineScope()
    val risk = remember { mutableStateOf<ApiResult<UserRiskBreakdown>?>(null) }
    val history = remember { mutableStateOf<ApiResult<UserRiskHistory>?>(null) }
    val events = remember { mutableStateOf<ApiResult<UserAnalyticsEvents>?>(null) }
    val eventsLoading = remember { mutableStateOf(false) }
    val filterIndex = remember { mutableStateOf(0) }
    val limit = remember { mutableStateOf(50) }
    // Chip 0 means all event types; chip k selects filters[k - 1].
    val filters = AnalyticsEventTypes.ownerVisible

    LaunchedEffect(Unit) {
        accountRiskLoadAllAction(risk, history, analyticsRepository, eventsLoading, filters, limit, filterIndex, events)
    }

    // Re-fetch events only when a filter/limit changes AFTER the first load.
    LaunchedEffect(filterIndex.value, limit.value) {
        // This effect also runs on first composition, while risk is still null, so the check stops
        // it from fetching events a second time alongside the first load. Later filter or limit
        // changes refetch only the events list.
        if (risk.value != null) {
            accountRiskScreenLoadEvents(analyticsRepository, eventsLoading, filters, limit, filterIndex, events)
        }
    }

    // A local copy lets the when and the cast below smart-cast the state.
    val model = risk.value
    val securityTitle = stringResource(R.string.section_security_center)
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_account_risk),
        eyebrow = securityTitle,
        state = when (model) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> MelreDorScreenState.Error(
                stringResource(R.string.account_risk_error_title),
                model.message,
                stringResource(R.string.action_retry),
            )
            is ApiResult.Success -> MelreDorScreenState.Content
        },
        onRetry = {
            scope.launch {
                accountRiskLoadAllAction(risk, history, analyticsRepository, eventsLoading, filters, limit, filterIndex, events)
            }
        },
    ) {
        // The body is only meaningful on success; otherwise it returns and draws nothing.
        val breakdown = (model as? ApiResult.Success)?.value ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            AccountRiskBreakdownBlock(breakdown)
        }
        MelreDorSectionTitle(stringResource(R.string.account_risk_history_title))
        MelreDorBlockColumn {
            AccountRiskHistoryBlock(history)
        }
        MelreDorSectionTitle(stringResource(R.string.account_risk_events_title))
        MelreDorBlockColumn {
            AccountRiskScreenColumnContent(
                filterIndex = filterIndex,
                limit = limit,
                events = events,
                eventsLoading = eventsLoading,
            )
        }
    }
}

/** Fetch one page of events for the current filter/limit and report progress. */
internal suspend fun accountRiskScreenLoadEvents(
    repository: AnalyticsRepository,
    eventsLoading: MutableState<Boolean>,
    filters: List<String>,
    limit: MutableState<Int>,
    filterIndex: MutableState<Int>,
    events: MutableState<ApiResult<UserAnalyticsEvents>?>,
) {
    eventsLoading.value = true
    // Index 0 sends a null type, meaning all events.
    val type = filters.getOrNull(filterIndex.value - 1)
    events.value = withContext(Dispatchers.IO) { repository.events(limit.value, type) }
    eventsLoading.value = false
}

internal suspend fun accountRiskScreenLoadAll(
    risk: MutableState<ApiResult<UserRiskBreakdown>?>,
    history: MutableState<ApiResult<UserRiskHistory>?>,
    repository: AnalyticsRepository,
    eventsLoading: MutableState<Boolean>,
    filters: List<String>,
    limit: MutableState<Int>,
    filterIndex: MutableState<Int>,
    events: MutableState<ApiResult<UserAnalyticsEvents>?>,
) {
    // Clearing both results returns the screen to Loading on retry, and also makes the filter
    // effect skip until risk arrives again.
    risk.value = null
    history.value = null
    risk.value = withContext(Dispatchers.IO) { repository.risk() }
    // The fetches run one after another, so the content can show before history arrives; the
    // history block then shows its loading note.
    history.value = withContext(Dispatchers.IO) { repository.riskHistory(HISTORY_DAYS) }
    accountRiskScreenLoadEvents(repository, eventsLoading, filters, limit, filterIndex, events)
}

/**
 * Matching ignores case; any unknown level shows as Gray.
 */
internal fun riskTone(level: String): MelreDorTone = when (level.uppercase()) {
    "LOW" -> MelreDorTone.Green
    "MEDIUM" -> MelreDorTone.Orange
    "HIGH", "CRITICAL" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}

/**
 * Accepts both the log-style and the level-style severity names, in any case; null or unknown
 * values show as Gray.
 */
internal fun severityTone(severity: String?): MelreDorTone = when (severity?.uppercase()) {
    "INFO" -> MelreDorTone.Blue
    "WARNING" -> MelreDorTone.Orange
    "ERROR", "CRITICAL" -> MelreDorTone.Red
    "LOW" -> MelreDorTone.Blue
    "MEDIUM" -> MelreDorTone.Orange
    "HIGH" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}
