/*
 * Sends memory export calls through the shared API client and returns the client's ApiResult as
 * is. create turns the request into JSON with a Moshi adapter and posts it to the catalog's create
 * endpoint, expecting a MemoryExportCreated back. status builds the per-export endpoint from the
 * id, sends no body and expects a MemoryExportStatus.
 */
package com.melredor.android.feature.memoryexport

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class MemoryExportRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The adapter is built once per repository and reused for every create call.
     */
    private val createAdapter = moshi.adapter(MemoryExportCreateRequest::class.java)

    fun create(request: MemoryExportCreateRequest): ApiResult<MemoryExportCreated> {
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MemoryExports.create,
                responseType = MemoryExportCreated::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )
    }

    fun status(exportId: String): ApiResult<MemoryExportStatus> {
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MemoryExports.get(exportId),
                responseType = MemoryExportStatus::class.java,
            ),
        )
    }
}
