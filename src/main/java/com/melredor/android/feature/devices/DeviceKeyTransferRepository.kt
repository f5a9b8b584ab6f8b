/*
 * Wraps each key transfer call in a MelreDorApiRequest and hands it to the injected
 * MelreDorApiClient, returning its ApiResult unchanged. Only create sends a body, serialized by a
 * Moshi adapter built once at construction. The two list-returning calls pass the raw List class
 * plus a parameterized type for the element type. pending and consume pass deviceId both to the
 * endpoint builder and as a query parameter. The calls share no mutable state and need no
 * particular order.
 */
package com.melredor.android.feature.devices

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Repository for device key transfer API calls.
 */
class DeviceKeyTransferRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Erasure leaves List::class.java with no element type, so list and pending also pass this
     * List<DeviceKeyTransferResponse> type to carry it.
     */
    private val listType = Types.newParameterizedType(List::class.java, DeviceKeyTransferResponse::class.java)
    /**
     * Built once from the injected Moshi, which by default is a new instance with
     * KotlinJsonAdapterFactory for Kotlin data classes; only create uses it.
     */
    private val createAdapter = moshi.adapter(DeviceKeyTransferRequest::class.java)

    /**
     * Creates a key transfer for the target device named in [request].
     */
    fun create(request: DeviceKeyTransferRequest): ApiResult<DeviceKeyTransferResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyTransfers.create,
                responseType = DeviceKeyTransferResponse::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    /**
     * Lists key transfers.
     */
    fun list(): ApiResult<List<DeviceKeyTransferResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyTransfers.list,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    /**
     * Lists pending transfers for [deviceId].
     */
    fun pending(deviceId: String): ApiResult<List<DeviceKeyTransferResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyTransfers.pending(deviceId),
                responseType = List::class.java,
                responseParameterizedType = listType,
                queryParameters = mapOf("deviceId" to deviceId),
            ),
        )

    /**
     * Consumes the transfer [id] for [deviceId].
     */
    fun consume(id: String, deviceId: String): ApiResult<DeviceKeyTransferResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyTransfers.consume(id, deviceId),
                responseType = DeviceKeyTransferResponse::class.java,
                queryParameters = mapOf("deviceId" to deviceId),
            ),
        )

    /**
     * Revokes the transfer [id].
     */
    fun revoke(id: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyTransfers.revoke(id),
                responseType = Unit::class.java,
            ),
        )
}
