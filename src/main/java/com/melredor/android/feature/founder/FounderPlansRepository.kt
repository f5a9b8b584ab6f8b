/*
 * Wraps MelreDorApiClient calls for founder plans. Each method builds one MelreDorApiRequest from
 * a MelreDorEndpointCatalog endpoint and the expected response type, then returns the client's
 * ApiResult unchanged. Only create sends a body, which the Moshi request adapter encodes to JSON.
 * Revoke puts the plan id into the endpoint itself. Apart from the adapters built at construction,
 * the class keeps no state between calls.
 */
package com.melredor.android.feature.founder

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class FounderPlansRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone has no element type, so this List<FounderPlan> type is passed beside
     * it in list().
     */
    private val listType = Types.newParameterizedType(List::class.java, FounderPlan::class.java)
    private val requestAdapter = moshi.adapter(FounderPlanRequest::class.java)

    fun list(): ApiResult<List<FounderPlan>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.FounderPlans.list,
            responseType = List::class.java,
            responseParameterizedType = listType,
        ),
    )

    fun create(body: FounderPlanRequest): ApiResult<FounderPlan> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.FounderPlans.create,
            responseType = FounderPlan::class.java,
            bodyJson = requestAdapter.toJson(body),
        ),
    )

    fun revoke(planId: String): ApiResult<FounderPlan> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.FounderPlans.revoke(planId),
            responseType = FounderPlan::class.java,
        ),
    )
}
