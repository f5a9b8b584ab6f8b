/*
 * Wraps one repository resume in a zero-argument function that returns the repository's result as
 * ApiResult<*>.
 */
package com.melredor.android.ui.developer

import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse

/** Resumes a paused webhook subscription. */
internal class ResumeWebhookCall(
    private val developerRepository: DeveloperRepository,
    private val hook: WebhookResponse,
) : () -> com.melredor.android.core.network.ApiResult<*> {
    /**
     * Only hook.id is sent to the repository, and no state is written here.
     */
    override fun invoke(): com.melredor.android.core.network.ApiResult<*> =
        developerRepository.resumeWebhook(hook.id)
}
