/*
 * Builds a history request from an optional date range and hands it to the shared API client,
 * which returns a typed result.
 */
package com.melredor.android.feature.alivehistory

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

class AliveHistoryRepository(
    private val apiClient: MelreDorApiClient,
) {
    fun get(from: String, to: String): ApiResult<AliveHistory> {
        val endpoint = MelreDorEndpointCatalog.AliveHistory.get
        // Blank bounds are left out rather than sent empty, so get("", "") sends no query
        // parameters.
        val query = buildMap {
            if (from.isNotBlank()) put("from", from)
            if (to.isNotBlank()) put("to", to)
        }
        return apiClient.execute(MelreDorApiRequest(endpoint, AliveHistory::class.java, queryParameters = query))
    }
}
