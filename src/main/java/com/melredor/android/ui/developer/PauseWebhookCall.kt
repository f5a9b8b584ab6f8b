/*
 * Wraps one repository pause in a zero-argument function that returns the repository's result as
 * ApiResult<*>.
 */
package com.melredor.android.ui.developer

import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse

/** Pauses a webhook subscription. */
internal class PauseWebhookCall(
    private val developerRepository: DeveloperRepository,
    private val hook: WebhookResponse,
) : () -> com.melredor.android.core.network.ApiResult<*> {
    /**
     * Only hook.id is sent to the repository, and no state is written here.
     */
    override fun invoke(): com.melredor.android.core.network.ApiResult<*> =
        developerRepository.pauseWebhook(hook.id)
}
