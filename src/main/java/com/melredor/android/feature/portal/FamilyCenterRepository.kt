/*
 * Fetches the nominee-portal family-center snapshot through the injected API client, returning the
 * result directly from one call.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

class FamilyCenterRepository(private val apiClient: MelreDorApiClient) {
    /**
     * Hands back the client's ApiResult unchanged, with the response body typed as
     * FamilyCenterResponse.
     */
    fun snapshot(): ApiResult<FamilyCenterResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePortal.familyCenter,
            responseType = FamilyCenterResponse::class.java,
        ),
    )
}
