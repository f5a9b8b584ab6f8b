/*
 * Exposes the step-up prompt controller's challenge() as a no-argument function returning its
 * ApiResult of StepUpTokenResponse without change.
 */
package com.melredor.android.app

import com.melredor.android.feature.stepup.StepUpPromptController
import com.melredor.android.feature.stepup.StepUpTokenResponse

internal class StepUpChallenge(
    private val receiver: StepUpPromptController,
) : () -> com.melredor.android.core.network.ApiResult<StepUpTokenResponse> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<StepUpTokenResponse> = receiver.challenge()
}
