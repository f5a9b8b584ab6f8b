/*
 * The rotate request runs for one webhook's id when the call is invoked. Its result is returned
 * unchanged as ApiResult<*>, the same type that the other webhook calls hand to act.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse

/** Rotates a webhook's signing secret and stores the new secret in the revealed-secret state. */
internal class RotateSecretCall(
    private val developerRepository: DeveloperRepository,
    private val hook: WebhookResponse,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
) : () -> com.melredor.android.core.network.ApiResult<*> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<*> {
        val result = developerRepository.rotateWebhookSecret(hook.id)
        // A failed or non-success result skips the write, so revealedSecret keeps whatever it held
        // before.
        if (result is com.melredor.android.core.network.ApiResult.Success) {
            // The title comes first and the freshly issued secret second, matching the layout used
            // by CreateWebhookCall.
            revealedSecret.value = signingSecretTitle to result.value.signingSecret
        }
        return result
    }
}
