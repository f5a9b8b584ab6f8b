package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse
import kotlinx.coroutines.CoroutineScope

/** Rotates a webhook's signing secret and stores the new secret in the revealed-secret state. */
internal class RotateSecretAction(
    private val developerRepository: DeveloperRepository,
    private val hook: WebhookResponse,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionError: MutableState<String?>,
    private val apiKeys: MutableState<ApiResult<List<com.melredor.android.feature.developer.ApiKeyResponse>>?>,
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
) : () -> Unit {
    /**
     * Hands the shared busy, error and list states plus a new RotateSecretCall to
     * act; the call itself writes only revealedSecret, so any change to the other
     * states comes from act.
     */
    override fun invoke() = act(
        scope, busy, actionError, apiKeys, webhooks, developerRepository,
        RotateSecretCall(developerRepository, hook, signingSecretTitle, revealedSecret),
    )
}
