/*
 * Wraps each crypto-asset endpoint in a MelreDorApiRequest, hands it to the shared API client and
 * returns the client's ApiResult as is. Create and update turn the request into a JSON body with a
 * Moshi adapter built once at construction.
 */
package com.melredor.android.feature.crypto

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class CryptoAssetsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Sent alongside the raw List class so the element type CryptoAssetResponse is not lost to
     * erasure.
     */
    private val listType = Types.newParameterizedType(List::class.java, CryptoAssetResponse::class.java)
    /**
     * With the default Moshi, null optional fields are left out of the JSON rather than written as
     * null.
     */
    private val requestAdapter = moshi.adapter(CryptoAssetRequest::class.java)

    fun list(): ApiResult<List<CryptoAssetResponse>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.CryptoAssets.list, List::class.java, listType)
    )

    fun get(id: Long): ApiResult<CryptoAssetResponse> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.CryptoAssets.item(id), CryptoAssetResponse::class.java)
    )

    fun create(request: CryptoAssetRequest): ApiResult<CryptoAssetResponse> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.CryptoAssets.create,
            CryptoAssetResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        )
    )

    fun update(id: Long, request: CryptoAssetRequest): ApiResult<CryptoAssetResponse> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.CryptoAssets.update(id),
            CryptoAssetResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        )
    )

    /**
     * Asks for Unit as the result type, so success carries no decoded data.
     */
    fun delete(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.CryptoAssets.delete(id), Unit::class.java)
    )
}
