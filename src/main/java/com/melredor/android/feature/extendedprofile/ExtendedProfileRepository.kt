/*
 * Fetches and saves the extended profile through the shared API client. Each call pairs a catalog
 * endpoint with the type the response should become. A fetch sends no body, while an update is
 * first serialized to JSON with Moshi. Both methods hand back the client's ApiResult unchanged.
 */
package com.melredor.android.feature.extendedprofile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ExtendedProfileRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Moshi leaves out null properties by default, so null fields are omitted from the update
     * body.
     */
    private val updateAdapter: JsonAdapter<ExtendedProfileUpdateRequest> =
        moshi.adapter(ExtendedProfileUpdateRequest::class.java)

    fun get(): ApiResult<ExtendedProfile> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ExtendedProfile.get,
                responseType = ExtendedProfile::class.java,
            ),
        )

    fun update(request: ExtendedProfileUpdateRequest): ApiResult<ExtendedProfileUpdateResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ExtendedProfile.update,
                responseType = ExtendedProfileUpdateResult::class.java,
                bodyJson = updateAdapter.toJson(request),
            ),
        )
}
