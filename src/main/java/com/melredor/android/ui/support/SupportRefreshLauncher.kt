/*
 * Wraps a full reload of the support screen as a no-argument callback. Each call launches
 * refreshSupport in the given scope with the repository and every state holder it fills: the
 * conversation list and its error, system status, contact config, FAQs and tickets.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SupportRefreshLauncher(
    private val scope: CoroutineScope,
    private val supportRepository: SupportRepository,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val status: MutableState<ApiResult<SystemStatus>?>,
    private val contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    private val faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    private val tickets: MutableState<ApiResult<TicketPage>?>,
) : () -> Unit {
    /**
     * Returns at once and the reload runs in the coroutine. Repeated calls each start their own
     * reload, with nothing stopping them from overlapping.
     */
    override fun invoke() {
        scope.launch {
            refreshSupport(
                supportRepository = supportRepository,
                conversations = conversations,
                conversationsError = conversationsError,
                status = status,
                contactConfig = contactConfig,
                faqs = faqs,
                tickets = tickets,
            )
        }
    }
}
