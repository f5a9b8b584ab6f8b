/*
 * Wraps the cap table endpoints: each method builds a MelreDorApiRequest from a catalog endpoint
 * and a response class, passes it to the client's execute, and returns that ApiResult unchanged.
 * Create and update turn the request body into JSON with one adapter built at construction.
 * Summary also passes a List<CapTableSummaryDto> type alongside the raw List class.
 */
package com.melredor.android.feature.captable

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * CRUD wrapper for the cap table endpoints. Calls go through
 * [MelreDorApiClient] and results are returned as [ApiResult].
 */
class CapTableRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once and reused by both create and update, so each call serializes with the same
     * adapter.
     */
    private val entryAdapter = moshi.adapter(CapTableEntryRequest::class.java)
    /**
     * List::class.java alone carries no element type, so summary sends this parameterized type
     * with it.
     */
    private val summaryListType: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        CapTableSummaryDto::class.java,
    )

    fun summary(): ApiResult<List<CapTableSummaryDto>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.CapTable.summary, List::class.java, summaryListType))

    fun create(body: CapTableEntryRequest): ApiResult<CapTableEntryDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.CapTable.create,
                CapTableEntryDto::class.java,
                bodyJson = entryAdapter.toJson(body),
            )
        )

    fun update(entryId: String, body: CapTableEntryRequest): ApiResult<CapTableEntryDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.CapTable.update(entryId),
                CapTableEntryDto::class.java,
                bodyJson = entryAdapter.toJson(body),
            )
        )

    /**
     * Delete sends no body and expects a Unit result.
     */
    fun delete(entryId: String): ApiResult<Unit> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.CapTable.delete(entryId), Unit::class.java))
}
