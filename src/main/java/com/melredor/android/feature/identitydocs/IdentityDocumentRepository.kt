/*
 * Sends identity document calls through the injected API client, one request per method, each
 * naming a catalog endpoint and the type to decode the reply into. Only create sends a body, which
 * it serialises to JSON. Each ApiResult is returned unchanged, so success and failure handling is
 * left to the caller.
 */
package com.melredor.android.feature.identitydocs

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class IdentityDocumentRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once from the given or default Moshi, so every create call reuses it.
     */
    private val requestAdapter = moshi.adapter(IdentityDocumentCreateRequest::class.java)

    fun list(): ApiResult<IdentityDocumentList> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.IdentityDocuments.list,
                responseType = IdentityDocumentList::class.java,
            ),
        )

    fun create(request: IdentityDocumentCreateRequest): ApiResult<IdentityDocumentCreated> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.IdentityDocuments.create,
                responseType = IdentityDocumentCreated::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    /**
     * The id goes into the endpoint rather than a body, and the reply is typed as Unit.
     */
    fun remove(id: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.IdentityDocuments.remove(id),
                responseType = Unit::class.java,
            ),
        )
}
