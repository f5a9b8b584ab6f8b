/*
 * Renders the account-risk event list: a row of event-type filter chips, then one of a loading
 * note, an error banner, an empty note, or a card of event rows. All inputs are Compose state
 * objects owned by the caller; this code only reads events and eventsLoading, while the filter and
 * limit changes go through remembered handlers that receive the state objects themselves.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.AnalyticsEventTypes
import com.melredor.android.feature.analytics.UserAnalyticsEvents
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Event-type filter chips and the owner's analytics events; offers "load more" while the page is
 * full and the limit is still below 500.
 */
@Composable
internal fun ColumnScope.AccountRiskScreenColumnContent(
    filterIndex: MutableState<Int>,
    limit: MutableState<Int>,
    events: MutableState<ApiResult<UserAnalyticsEvents>?>,
    eventsLoading: MutableState<Boolean>
) {
    // The localized "all" label sits at index 0, so the ownerVisible entry at position n is chip n
    // + 1.
    val ownerTypes = listOf(stringResource(R.string.account_risk_filter_all)) + AnalyticsEventTypes.ownerVisible
    // The remembered handler captures the state objects, not their values, so the one instance
    // stays current across recompositions. A new filter starts again from the first page size.
    MelreDorFilterChipRow(
        options = ownerTypes,
        selectedIndex = filterIndex.value,
        onSelect = remember { AccountRiskFilterSelected(filterIndex, limit) })
    val page = events.value
    // A null result shows the loading note; nothing here sets events, so the caller decides when
    // it is null.
    if (page == null) {
        MelreDorNote(
            body = stringResource(R.string.state_loading),
            tone = MelreDorTone.Gray)
    } else if (page is ApiResult.Failure) {
        // The failure message from the result is shown as-is in the banner body.
        MelreDorBanner(
            title = stringResource(R.string.account_risk_events_error),
            body = page.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT)
    } else if (page is ApiResult.Success) {
        // This local list shadows the events parameter, so below this line events means the list
        // of events, not the state.
        val events = page.value.events
        if (events.isEmpty()) {
            MelreDorNote(
                body = stringResource(R.string.account_risk_events_empty),
                tone = MelreDorTone.Gray)
        } else {
            // A missing event type falls back to a localized label, and the subtitle joins only
            // the non-null parts: timestamp "10:02" with a null service gives just "10:02".
            // Severity sets both the row tone and the outcome chip tone.
            MelreDorRowsCard(
                items = events.map { event ->
                    MelreDorRowItem(
                        title = (event.eventType ?: stringResource(R.string.account_risk_event_unknown)),
                        subtitle = listOfNotNull(event.timestamp, event.service).joinToString(" \u00b7 "),
                        icon = MelreDorIcon.ACTIVITY,
                        tone = severityTone(event.severity),
                        chip = event.outcome,
                        chipTone = severityTone(event.severity),
                        showChevron = false)
                })
            // A full page may mean more events exist: with a limit of 100, a page of 100 events
            // shows the button and a page of 99 hides it.
            if (events.size >= limit.value &&
                limit.value < 500) {
                // While loading, the button is disabled and shows its loading state, so further
                // taps cannot trigger more increases.
                MelreDorButton(
                    label = stringResource(R.string.account_risk_events_more),
                    onClick = remember { AccountRiskLimitIncrease(limit) },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !eventsLoading.value,
                    loading = eventsLoading.value)
            }
        }
    }
}
