/*
 * Wraps the API client for owner concerns: listing them and resolving one by id. Each call builds
 * a request from the endpoint catalog and the expected response class, then returns the client's
 * ApiResult as is.
 */
package com.melredor.android.feature.concerns

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ConcernsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    /**
     * Built once from the injected Moshi, so every resolve call reuses the same adapter.
     */
    private val requestAdapter: JsonAdapter<ConcernResolveRequest> =
        moshi.adapter(ConcernResolveRequest::class.java)

    /**
     * Sends no body; the reply is read as an OwnerConcernList.
     */
    fun list(): ApiResult<OwnerConcernList> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.OwnerConcerns.list,
            responseType = OwnerConcernList::class.java
        )
    )

    /**
     * concernId picks the endpoint path, and the request is turned into the JSON body by
     * requestAdapter.
     */
    fun resolve(concernId: String, request: ConcernResolveRequest): ApiResult<ConcernResolveResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.OwnerConcerns.resolve(concernId),
                responseType = ConcernResolveResult::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )
}
