/*
 * Starts a reload of the support screen in the given scope each time it is invoked. It hands the
 * repository and all six state holders to refreshSupport.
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

/**
 * Refreshes the whole support screen. Each state holder goes to refreshSupport, which fills them
 * all from one call.
 */
internal class SupportRefresh(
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
     * Returns at once. The work runs in a coroutine, so the caller gets neither a result nor an
     * error back from this call.
     */
    override fun invoke() {
        // No dispatcher is given here, unlike the FAQ handlers, so refreshSupport starts in the
        // scope's own context. No job is kept, so each invocation starts a separate refresh.
        scope.launch {
            refreshSupport(
                supportRepository,
                conversations,
                conversationsError,
                status,
                contactConfig,
                faqs,
                tickets,
            )
        }
    }
}
