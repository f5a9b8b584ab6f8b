/*
 * Reads and replaces the nominee priority order through the API client, decoding each reply as a
 * NomineePriorityList inside an ApiResult. The update body is a NomineeRankList encoded to JSON by
 * Moshi.
 */
package com.melredor.android.feature.nomineepriority

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class NomineePriorityRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The adapter is built once per repository; the default Moshi includes the Kotlin reflection
     * factory so Kotlin classes serialise by their properties.
     */
    private val requestAdapter = moshi.adapter(NomineeRankList::class.java)

    fun get(): ApiResult<NomineePriorityList> = apiClient.execute(
        MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.NomineePriorityOrder.get, responseType = NomineePriorityList::class.java),
    )

    /**
     * Returns the list from the server's reply, not the argument passed in.
     */
    fun update(order: NomineeRankList): ApiResult<NomineePriorityList> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePriorityOrder.update,
            responseType = NomineePriorityList::class.java,
            bodyJson = requestAdapter.toJson(order),
        ),
    )
}
