/*
 * Sends billing refund requests through the shared API client. A create call serializes its
 * request to JSON and posts it to the catalog's create endpoint. A get call uses the catalog's
 * per-id endpoint with no body. Both calls return the client's ApiResult typed to the matching
 * response class.
 */
package com.melredor.android.feature.billingrefunds

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi adds KotlinJsonAdapterFactory so Kotlin data classes serialize by reflection;
 * tests may inject another instance.
 */
internal class BillingRefundRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository and reused on every create call.
     */
    private val createAdapter = moshi.adapter(BillingRefundCreateRequest::class.java)

    /**
     * Moshi omits a null reason by default unless it is told to serialize nulls.
     */
    fun create(request: BillingRefundCreateRequest): ApiResult<BillingRefundCreateResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.BillingRefunds.create,
                responseType = BillingRefundCreateResult::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    /**
     * The refund id goes into the endpoint path; no body is sent.
     */
    fun get(refundId: String): ApiResult<BillingRefund> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.BillingRefunds.get(refundId),
                responseType = BillingRefund::class.java,
            ),
        )
}
