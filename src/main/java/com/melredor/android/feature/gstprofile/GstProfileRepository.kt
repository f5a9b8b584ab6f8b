/*
 * Reads and updates the GST business profile through the API client. Each method builds a request
 * for a catalog endpoint and returns the client's ApiResult unchanged. Only update sends a body,
 * serialized by an adapter built once.
 */
package com.melredor.android.feature.gstprofile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * GST business profile repository over [MelreDorApiClient].
 */
class GstProfileRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The default Moshi adds KotlinJsonAdapterFactory so Kotlin data classes serialize by
     * reflection.
     */
    private val updateAdapter: JsonAdapter<GstProfileUpdateRequest> =
        moshi.adapter(GstProfileUpdateRequest::class.java)

    /**
     * Sends no body.
     */
    fun get(): ApiResult<GstProfile> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.GstProfile.get, responseType = GstProfile::class.java))

    /**
     * The reply decodes as GstProfileUpdateResult, which carries no address.
     */
    fun update(request: GstProfileUpdateRequest): ApiResult<GstProfileUpdateResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.GstProfile.update,
                responseType = GstProfileUpdateResult::class.java,
                bodyJson = updateAdapter.toJson(request),
            ),
        )
}
