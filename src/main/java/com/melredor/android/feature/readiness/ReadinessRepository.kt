/*
 * Exposes the readiness endpoints of the API client: score, profile, profile save and condition
 * taxonomy. Each method builds a MelreDorApiRequest from its catalog endpoint and expected
 * response type, then returns the client's ApiResult unchanged. Only the save call sends a body,
 * serialized by the Moshi adapter created at construction.
 */
package com.melredor.android.feature.readiness

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi instance adds KotlinJsonAdapterFactory, so Kotlin classes such as
 * ReadinessProfileRequest are serialized through reflection.
 */
class ReadinessRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    private val profileAdapter = moshi.adapter(ReadinessProfileRequest::class.java)
    /**
     * List::class.java alone erases the element type, so this parameterized type is passed
     * alongside it for the taxonomy response.
     */
    private val taxonomyListType = Types.newParameterizedType(
        List::class.java,
        ReadinessTaxonomyNode::class.java
    )

    fun score(): ApiResult<ReadinessScoreResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Readiness.score,
            responseType = ReadinessScoreResponse::class.java
        )
    )

    fun profile(): ApiResult<ReadinessProfileResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Readiness.profile,
            responseType = ReadinessProfileResponse::class.java
        )
    )

    /**
     * The request is converted to JSON before the call and sent as the request body.
     */
    fun saveProfile(request: ReadinessProfileRequest): ApiResult<ReadinessProfileResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Readiness.saveProfile,
                responseType = ReadinessProfileResponse::class.java,
                bodyJson = profileAdapter.toJson(request)
            )
        )

    /** Fetches the condition taxonomy as a list of [ReadinessTaxonomyNode]. */
    fun taxonomy(): ApiResult<List<ReadinessTaxonomyNode>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Readiness.taxonomy,
            responseType = List::class.java,
            responseParameterizedType = taxonomyListType
        )
    )
}
