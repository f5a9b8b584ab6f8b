/*
 * Calls the asset endpoints of the API client and returns each ApiResult as is. Every method
 * builds a MelreDorApiRequest from a catalog endpoint and an expected response class, then passes
 * it to execute. The three list calls share one private helper that adds a parameterized list
 * type, and create is the only call with a JSON body. The repository holds no mutable state, so
 * calls need no order.
 */
package com.melredor.android.feature.assets

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class AssetsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once because List::class.java alone erases the element type, so this carries
     * List<AssetResponse> for decoding list responses.
     */
    private val listType = Types.newParameterizedType(
        List::class.java,
        AssetResponse::class.java,
    )
    /**
     * Turns a CreateAssetRequest into the JSON string sent as the create body.
     */
    private val createAdapter = moshi.adapter(CreateAssetRequest::class.java)

    fun listAll(): ApiResult<List<AssetResponse>> = list(MelreDorEndpointCatalog.Assets.list)

    fun listPending(): ApiResult<List<AssetResponse>> = list(MelreDorEndpointCatalog.Assets.pending)

    fun listConfirmed(): ApiResult<List<AssetResponse>> = list(MelreDorEndpointCatalog.Assets.confirmed)

    fun create(request: CreateAssetRequest): ApiResult<AssetResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Assets.create,
                responseType = AssetResponse::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    fun item(assetId: Long): ApiResult<AssetResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Assets.item(assetId),
                responseType = AssetResponse::class.java,
            ),
        )

    /**
     * Uses Unit as the response class, so a success carries no asset.
     */
    fun delete(assetId: Long): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Assets.delete(assetId),
                responseType = Unit::class.java,
            ),
        )

    fun confirm(assetId: Long): ApiResult<AssetResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Assets.confirm(assetId),
                responseType = AssetResponse::class.java,
            ),
        )

    fun reject(
        assetId: Long,
        reason: String? = null,
    ): ApiResult<AssetResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Assets.reject(assetId),
                responseType = AssetResponse::class.java,
                additionalHeaders = if (reason == null) emptyMap() else mapOf("reason" to reason),
            ),
        )

    /**
     * Shared by the three list calls; responseType stays the raw List class while listType
     * supplies the element type.
     */
    private fun list(endpoint: EndpointSpec): ApiResult<List<AssetResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = endpoint,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )
}
