package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse
import kotlinx.coroutines.CoroutineScope

/** Pauses a webhook subscription. */
internal class PauseWebhookAction(
    private val developerRepository: DeveloperRepository,
    private val hook: WebhookResponse,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionError: MutableState<String?>,
    private val apiKeys: MutableState<ApiResult<List<com.melredor.android.feature.developer.ApiKeyResponse>>?>,
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
) : () -> Unit {
    /**
     * Builds a new PauseWebhookCall on each invoke, using only hook.id; busy, actionError and the
     * lists go to act, since the call never touches them.
     */
    override fun invoke() = act(
        scope, busy, actionError, apiKeys, webhooks, developerRepository, PauseWebhookCall(developerRepository, hook),
    )
}
