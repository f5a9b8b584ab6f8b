/*
 * The create request runs when the call is invoked. The repository's result comes back unchanged,
 * typed as ApiResult<*> so that it fits the same slot as the other webhook calls.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookRequest

/** Creates a webhook subscription and stores its signing secret in the revealed-secret state. */
internal class CreateWebhookCall(
    private val developerRepository: DeveloperRepository,
    private val request: WebhookRequest,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
) : () -> com.melredor.android.core.network.ApiResult<*> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<*> {
        val result = developerRepository.createWebhook(request)
        // A secret is written only on Success. Any other result leaves revealedSecret at its
        // earlier value.
        if (result is com.melredor.android.core.network.ApiResult.Success) {
            // The pair puts the title first and the new signing secret second.
            revealedSecret.value = signingSecretTitle to result.value.signingSecret
        }
        return result
    }
}
