/*
 * Turns a webhook request into a one-argument function for the developer screen. Each call wraps
 * the request in a new CreateWebhookCall and hands it to act, together with the coroutine scope,
 * the busy flag, the error text, both list states and the repository. The action keeps no state of
 * its own, because every state it holds is shared with its creator.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookRequest
import com.melredor.android.feature.developer.WebhookResponse
import kotlinx.coroutines.CoroutineScope

/** Creates a webhook subscription and stores its signing secret in the revealed-secret state. */
internal class CreateWebhookAction(
    private val developerRepository: DeveloperRepository,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionError: MutableState<String?>,
    private val apiKeys: MutableState<ApiResult<List<com.melredor.android.feature.developer.ApiKeyResponse>>?>,
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
) : (WebhookRequest) -> Unit {
    /**
     * A new CreateWebhookCall is built on every invoke, so each request carries its own request
     * value.
     */
    override fun invoke(request: WebhookRequest) = act(
        scope, busy, actionError, apiKeys, webhooks, developerRepository,
        CreateWebhookCall(developerRepository, request, signingSecretTitle, revealedSecret),
    )
}
