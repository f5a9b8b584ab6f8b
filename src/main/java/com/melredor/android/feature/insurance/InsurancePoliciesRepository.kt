/*
 * Wraps each insurance-policy operation and the coverage-gap calculation as a request that pairs
 * an endpoint from the catalog with an expected response type, and hands it to the API client,
 * which returns an ApiResult. Create, update and coverage-gap bodies are turned into JSON here by
 * Moshi adapters built once per repository, while decoding of responses is left to the client.
 * Apart from those adapters the repository holds no state, so its calls need no particular order.
 */
package com.melredor.android.feature.insurance

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi uses Kotlin reflection so data-class constructors and default values are
 * honoured; a caller may pass a shared instance instead.
 */
class InsurancePoliciesRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    // Full generic type of the list response, used to parse its elements.
    private val listType = Types.newParameterizedType(List::class.java, InsurancePolicyResponse::class.java)
    /**
     * Shared by create and update, so both send the same body shape.
     */
    private val requestAdapter = moshi.adapter(InsurancePolicyRequest::class.java)
    private val coverageInputsAdapter = moshi.adapter(CoverageGapInputs::class.java)

    /**
     * Passes the raw List class together with listType, because the raw class alone loses the
     * element type to erasure.
     */
    fun list(): ApiResult<List<InsurancePolicyResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsurancePolicies.list,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun get(id: Long): ApiResult<InsurancePolicyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsurancePolicies.item(id),
                responseType = InsurancePolicyResponse::class.java,
            ),
        )

    fun create(request: InsurancePolicyRequest): ApiResult<InsurancePolicyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsurancePolicies.create,
                responseType = InsurancePolicyResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    fun update(id: Long, request: InsurancePolicyRequest): ApiResult<InsurancePolicyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsurancePolicies.update(id),
                responseType = InsurancePolicyResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    /**
     * No response body is expected, hence Unit as the response type.
     */
    fun delete(id: Long): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsurancePolicies.delete(id),
                responseType = Unit::class.java,
            ),
        )

    /**
     * Posts every input as JSON, including zeros for fields the caller left at their defaults.
     */
    fun coverageGap(inputs: CoverageGapInputs): ApiResult<CoverageGapResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.InsuranceCoverage.coverageGap,
                responseType = CoverageGapResult::class.java,
                bodyJson = coverageInputsAdapter.toJson(inputs),
            ),
        )
}
