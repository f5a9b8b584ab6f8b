/*
 * Turns nominee liveness calls into MelreDorApiClient requests: start opens a session for a case,
 * and submit posts a sealed selfie to that session. Both pass back whatever ApiResult the client
 * produces.
 */
package com.melredor.android.feature.liveness

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class NomineeLivenessRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository and reused; the default Moshi includes KotlinJsonAdapterFactory,
     * so the data class serializes by reflection.
     */
    private val requestAdapter: JsonAdapter<LivenessSubmitRequest> = moshi.adapter(LivenessSubmitRequest::class.java)

    /**
     * Sends no body; only the case ID shapes the endpoint.
     */
    fun start(caseId: Long): ApiResult<LivenessSession> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeLiveness.start(caseId),
                responseType = LivenessSession::class.java,
            ),
        )

    fun submit(
        caseId: Long,
        sessionId: String,
        request: LivenessSubmitRequest,
    ): ApiResult<LivenessResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeLiveness.submit(caseId, sessionId),
                responseType = LivenessResult::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )
}
