/*
 * Renders the risk history held in a state holder. A null value shows a loading note, a failure
 * shows a red banner with its message, and a success shows either an empty-state note or a
 * timeline card with one entry per point. The value is read during composition, so the block
 * redraws whenever a loader writes a new result into the holder.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.UserRiskHistory
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.AccountRiskHistoryBlock(historyState: MutableState<ApiResult<UserRiskHistory>?>) {
    // Any ApiResult that is neither Failure nor Success falls to the final branch and draws
    // nothing.
    when (val state = historyState.value) {
        null -> MelreDorNote(body = stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
        is ApiResult.Failure -> MelreDorBanner(icon = MelreDorIcon.ALERT, tone = MelreDorTone.Red, title = stringResource(R.string.account_risk_history_error), body = state.message)
        is ApiResult.Success -> {
            val history = state.value
            if (history.history.isEmpty()) {
                MelreDorNote(body = stringResource(R.string.account_risk_history_empty), tone = MelreDorTone.Gray)
            } else {
                // The card has no title when trend is null. A null level becomes an empty string,
                // used both in the entry label and for riskTone.
                MelreDorTimelineCard(title = history.trend?.let { stringResource(R.string.account_risk_trend, it) }, entries = history.history.map { point -> MelreDorTimelineEntry(title = stringResource(R.string.account_risk_point, point.score, point.level.orEmpty()), subtitle = point.timestamp, tone = riskTone(point.level.orEmpty())) })
            }
        }
        else -> Unit
    }
}
