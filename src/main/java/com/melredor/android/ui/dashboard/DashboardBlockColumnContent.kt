/*
 * Renders the dashboard's main column: quick actions, a life-signal and next-check card, an
 * optional action banner, a confirm button, an error banner with retry, and a three-column summary
 * card. All of it comes from the values passed in, and only the error branch reads the
 * caller-owned stateHolder. Navigation goes through onNavigate, wrapped in remembered callback
 * objects so each one keeps the same instance until onNavigate changes.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.dashboard.DashboardLifeSignal
import com.melredor.android.feature.dashboard.DashboardState
import com.melredor.android.feature.dashboard.DashboardViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * unknown is the fallback text for the values that can be null here, nextCheckAt and unread;
 * vaultCount and nomineeCount arrive already formatted.
 */
@Composable
internal fun ColumnScope.DashboardBlockColumnContent(
    onNavigate: (String) -> Unit,
    lifeSignal: DashboardLifeSignal?,
    nextCheckAt: String?,
    unknown: String,
    vaultCount: String,
    unread: Int?,
    nomineeCount: String,
    stateHolder: MutableState<DashboardState>,
    scope: CoroutineScope,
    viewModel: DashboardViewModel,
) {
    DashboardQuickActions(onNavigate)

        // The row tone and trailing value treat healthy differently: null gives a Green row tone
        // but a Gray "unknown" trailing value, and only an explicit false turns the row Red.
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.dashboard_life_signal_title),
                    subtitle = stringResource(R.string.dashboard_life_signal_subtitle),
                    icon = MelreDorIcon.HEART,
                    tone = if (lifeSignal?.healthy == false) MelreDorTone.Red else MelreDorTone.Green,
                    trailingValue = when (lifeSignal?.healthy) {
                        true -> stringResource(R.string.dashboard_life_signal_confirmed)
                        false -> stringResource(R.string.dashboard_life_signal_missed)
                        null -> stringResource(R.string.dashboard_life_signal_state_unknown)
                    },
                    trailingValueTone = when (lifeSignal?.healthy) {
                        true -> MelreDorTone.Green
                        false -> MelreDorTone.Red
                        null -> MelreDorTone.Gray
                    },
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.dashboard_next_check_title),
                    icon = MelreDorIcon.CALENDAR,
                    tone = MelreDorTone.Blue,
                    trailingValue = nextCheckAt ?: unknown,
                    onClick = remember(onNavigate) { NavigateToLifeCheck(onNavigate) },
                ),
            ),
        )

        // Only an explicit false shows this banner, so a null lifeSignal or a null healthy shows
        // nothing here.
        if (lifeSignal?.healthy == false) {
            MelreDorBanner(
                title = stringResource(R.string.dashboard_action_required_title),
                body = stringResource(R.string.dashboard_action_required_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.dashboard_confirm_ok),
                onAction = remember(onNavigate) { LifecheckNavigationFirst(onNavigate) },
            )
        }

        // Shown in every state, with the same label as the banner action but its own callback
        // object.
        MelreDorButton(
            label = stringResource(R.string.dashboard_confirm_ok),
            onClick = remember(onNavigate) { LifecheckNavigationSecond(onNavigate) },
        )

        // Reading stateHolder.value during composition makes a state change recompose this block;
        // only Error renders anything, using its message as the title and a retry action built
        // from scope and viewModel.
        when (val state = stateHolder.value) {
            is DashboardState.Error -> MelreDorBanner(
                title = state.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = LoadDashboardAction(scope, viewModel),
            )
            else -> Unit
        }

        // unread is turned into text here, so 3 shows as "3" and 0 as "0", while null falls back
        // to unknown.
        MelreDorKeyValueCard(
            rows = listOf(
                stringResource(R.string.dashboard_pill_assets) to vaultCount,
                stringResource(R.string.dashboard_pill_alerts) to (unread?.toString() ?: unknown),
                stringResource(R.string.dashboard_pill_nominees) to nomineeCount,
            ),
            columns = 3,
        )
}
