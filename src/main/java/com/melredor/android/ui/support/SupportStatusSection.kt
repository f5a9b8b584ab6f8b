/*
 * Draws the system status banner in the support column, chosen by the current status result. While
 * the result is null it shows a one-row skeleton. On failure it shows an orange retry banner, and
 * on success a green or orange summary. The retry action is a SupportRefreshLauncher built from
 * the same repository and state holders, so retrying reloads the whole support screen, not only
 * the status. The class keeps no state of its own. Because it reads status.value inside the
 * composable, Compose redraws the banner when that state changes.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class SupportStatusSection(
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val scope: CoroutineScope,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    private val tickets: MutableState<ApiResult<TicketPage>?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        columnScope.apply {
            when (val s = status.value) {
                null -> MelreDorSkeletonList(count = 1)
                is ApiResult.Failure -> MelreDorBanner(
                    title = stringResource(R.string.support_error_title),
                    body = stringResource(R.string.support_status_error_suffix, s.message),
                    tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
                    actionLabel = stringResource(R.string.action_retry),
                    onAction = SupportRefreshLauncher(scope = scope, supportRepository = supportRepository, conversations = conversations, conversationsError = conversationsError, status = status, contactConfig = contactConfig, faqs = faqs, tickets = tickets),
                )
                is ApiResult.Success -> {
                    // Healthy means only OPERATIONAL or UP, matched ignoring case. A null
                    // overallState equals neither, so it counts as unhealthy while the title shows
                    // UNKNOWN.
                    val healthy = s.value.overallState.equals("OPERATIONAL", true) ||
                        s.value.overallState.equals("UP", true)
                    // Components are joined with a middle dot, for example "API: UP · Web: DOWN".
                    // With no components the joined string is blank, and ifBlank passes null as
                    // the body.
                    MelreDorBanner(
                        title = stringResource(R.string.support_status_overall, s.value.overallState ?: "UNKNOWN"),
                        body = s.value.components.joinToString(" \u00b7 ", transform = SystemStatusComponentLabel).ifBlank { null },
                        tone = if (healthy) MelreDorTone.Green else MelreDorTone.Orange,
                        icon = if (healthy) MelreDorIcon.CHECK else MelreDorIcon.ALERT,
                    )
                }
            }
        }
    }
}
