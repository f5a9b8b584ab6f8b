/*
 * Fetches the wealth map through the shared API client, which reads the response as
 * LegacyWealthMap.
 */
package com.melredor.android.feature.wealth

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

class WealthMapRepository(private val apiClient: MelreDorApiClient) {
    /**
     * Each call sends a new request and returns the client's ApiResult unchanged, with no caching
     * here.
     */
    fun get(): ApiResult<LegacyWealthMap> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyWealthMap.get,
                responseType = LegacyWealthMap::class.java,
            ),
        )
}
