/*
 * Wraps the credentials endpoints as calls on the API client, each returning an ApiResult
 * directly. Every method pairs an endpoint from the catalog with the expected response class.
 * create and update also turn the request into a JSON body with a Moshi adapter built once at
 * construction.
 */
package com.melredor.android.feature.credentials

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi uses reflection-based Kotlin adapters, so constructor defaults and nullable
 * fields are honoured; callers may pass a shared instance instead.
 */
class CredentialsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone loses the element type to erasure, so this parameterized type is
     * passed with it to name List of CredentialResponse.
     */
    private val listType = Types.newParameterizedType(List::class.java, CredentialResponse::class.java)
    /**
     * One adapter is reused for both create and update bodies.
     */
    private val requestAdapter = moshi.adapter(CredentialRequest::class.java)

    fun list(): ApiResult<List<CredentialResponse>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Credentials.list, List::class.java, listType),
    )

    fun get(id: Long): ApiResult<CredentialResponse> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Credentials.item(id), CredentialResponse::class.java),
    )

    /**
     * Moshi omits null properties by default, so unset optional fields are left out of the JSON.
     */
    fun create(request: CredentialRequest): ApiResult<CredentialResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Credentials.create,
            responseType = CredentialResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    fun update(id: Long, request: CredentialRequest): ApiResult<CredentialResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Credentials.update(id),
            responseType = CredentialResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    /**
     * Delete expects no response body, so the response type is Unit.
     */
    fun delete(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Credentials.delete(id), Unit::class.java),
    )
}
