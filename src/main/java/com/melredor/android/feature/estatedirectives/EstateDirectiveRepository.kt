/*
 * Turns the two directive operations into MelreDorApiRequest calls on the shared client and hands
 * back its ApiResult unchanged. Listing sends no body, while adding first serializes the request
 * with a Moshi adapter built once per repository.
 */
package com.melredor.android.feature.estatedirectives

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class EstateDirectiveRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built at construction so every add reuses it; with the default Moshi,
     * KotlinJsonAdapterFactory maps the data class by reflection.
     */
    private val requestAdapter: JsonAdapter<EstateDirectiveAddRequest> = moshi.adapter(EstateDirectiveAddRequest::class.java)

    fun list(): ApiResult<EstateDirectiveList> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.EstateDirectives.list,
            responseType = EstateDirectiveList::class.java,
        ),
    )

    fun add(request: EstateDirectiveAddRequest): ApiResult<EstateDirectiveAdded> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.EstateDirectives.add,
            responseType = EstateDirectiveAdded::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )
}
