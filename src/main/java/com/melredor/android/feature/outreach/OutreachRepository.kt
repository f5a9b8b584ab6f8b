/*
 * Wraps the API client for outreach records: each method builds one MelreDorApiRequest and returns
 * the client's ApiResult as it is. list passes both List::class.java and a parameterized type, so
 * the client also has the element type; send encodes its body with a Moshi adapter created once at
 * construction; revoke places the id in the endpoint and passes no body. Only the type and the
 * adapter are held between calls.
 */
package com.melredor.android.feature.outreach

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.lang.reflect.ParameterizedType

/**
 * Repository for nominator outreach: lists, sends and revokes outreach
 * through the [MelreDorApiClient].
 */
class OutreachRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Carries the OutreachResponse element type that the raw List class alone loses to erasure.
     */
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, OutreachResponse::class.java)
    private val createAdapter = moshi.adapter(OutreachCreateRequest::class.java)

    fun list(): ApiResult<List<OutreachResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Outreach.list,
                responseType = List::class.java,
                listType,
            ),
        )

    fun send(request: OutreachCreateRequest): ApiResult<OutreachResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Outreach.send,
                responseType = OutreachResponse::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    fun revoke(id: String): ApiResult<OutreachResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Outreach.revoke(id),
                responseType = OutreachResponse::class.java,
            ),
        )
}
