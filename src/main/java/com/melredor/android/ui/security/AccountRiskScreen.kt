package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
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
fun AccountRiskScreen(repository: AnalyticsRepository) {
    val scope = rememberCoroutineScope()
    var risk by remember { mutableStateOf<ApiResult<UserRiskBreakdown>?>(null) }
    var history by remember { mutableStateOf<ApiResult<UserRiskHistory>?>(null) }
    var events by remember { mutableStateOf<ApiResult<UserAnalyticsEvents>?>(null) }
    var eventsLoading by remember { mutableStateOf(false) }
    var filterIndex by remember { mutableStateOf(0) }
    var limit by remember { mutableStateOf(50) }
    // null = all event types.
    val filters = listOf<String?>(null) + AnalyticsEventTypes.ownerVisible

    /** Fetch one page of events for the current filter/limit and report progress. */
    suspend fun loadEvents() {
        eventsLoading = true
        // Index 0 sends a null type, meaning all events.
        events = withContext(Dispatchers.IO) { repository.events(limit, filters[filterIndex]) }
        eventsLoading = false
    }

    suspend fun load() {
        // Clearing both results returns the screen to Loading on retry, and also makes the filter
        // effect skip until risk arrives again.
        risk = null
        history = null
        risk = withContext(Dispatchers.IO) { repository.risk() }
        // The fetches run one after another, so the content can show before history arrives;
        // RiskHistoryBlock then gets null.
        history = withContext(Dispatchers.IO) { repository.riskHistory(HISTORY_DAYS) }
        loadEvents()
    }

    LaunchedEffect(Unit) { load() }

    // Re-fetch events only when a filter/limit changes AFTER the first load.
    LaunchedEffect(filterIndex, limit) {
        // This effect also runs on first composition, while risk is still null, so the check stops
        // it from fetching events a second time alongside load(). Later filter or limit changes
        // refetch only the events list.
        if (risk != null) {
            loadEvents()
        }
    }

    // A local copy lets the when and the cast below smart-cast the delegated state.
    val model = risk
    val securityTitle = stringResource(R.string.section_security_center)
    MelreDorScreenScaffold(
        section = stringResource(R.string.section_account_risk),
        parent = securityTitle,
        hasContent = model is ApiResult.Success,
        state = when (model) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> MelreDorScreenState.Error(
                stringResource(R.string.account_risk_error_title),
                model.message,
                stringResource(R.string.action_retry),
            )
            is ApiResult.Success -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { load() } },
    ) {
        // The body is only meaningful on success; otherwise it returns and draws nothing.
        val breakdown = (model as? ApiResult.Success)?.value ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            RiskBreakdownBlock(breakdown)
        }
        MelreDorSectionTitle(stringResource(R.string.account_risk_history_title))
        MelreDorBlockColumn {
            RiskHistoryBlock(history)
        }
        MelreDorSectionTitle(stringResource(R.string.account_risk_events_title))
        MelreDorBlockColumn {
            RiskEventsBlock(
                filterIndex = filterIndex,
                onSelectFilter = { filterIndex = it },
                limit = limit,
                onSetLimit = { limit = it },
                events = events,
                loading = eventsLoading,
            )
        }
    }
}

/**
 * Matching ignores case; any unknown level shows as Gray.
 */
private fun riskTone(level: String): MelreDorTone = when (level.uppercase()) {
    "LOW" -> MelreDorTone.Green
    "MEDIUM" -> MelreDorTone.Orange
    "HIGH", "CRITICAL" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}

/**
 * Accepts both the log-style and the level-style severity names, in any case; null or unknown
 * values show as Gray.
 */
private fun severityTone(severity: String?): MelreDorTone = when (severity?.uppercase()) {
    "INFO" -> MelreDorTone.Blue
    "WARNING" -> MelreDorTone.Orange
    "ERROR", "CRITICAL" -> MelreDorTone.Red
    "LOW" -> MelreDorTone.Blue
    "MEDIUM" -> MelreDorTone.Orange
    "HIGH" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}
