/*
 * Wraps the step-up authentication calls made through the shared API client. The Moshi adapter is
 * built once per repository. submit serializes the MFA code and device id into the request body
 * and expects a token response. revoke sends no body and passes the token in a header to the clear
 * endpoint.
 */
package com.melredor.android.feature.stepup

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class StepUpRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    private val requestAdapter: JsonAdapter<StepUpChallengeRequest> = moshi.adapter(StepUpChallengeRequest::class.java)

    /**
     * Moshi leaves null properties out of the JSON by default, so a null deviceId is normally
     * omitted from the body.
     */
    fun submit(mfaCode: String, deviceId: String? = null): ApiResult<StepUpTokenResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.stepUp,
                responseType = StepUpTokenResponse::class.java,
                bodyJson = requestAdapter.toJson(StepUpChallengeRequest(mfaCode = mfaCode, deviceId = deviceId))
            )
        )

    fun revoke(stepUpToken: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.clearStepUp,
                responseType = Unit::class.java,
                additionalHeaders = mapOf("X-Step-Up-Token" to stepUpToken)
            )
        )
}
