/*
 * Each method wraps one endpoint in a MelreDorApiRequest and hands it to the shared client's
 * execute, returning that ApiResult unchanged. The list call supplies a parameterized type
 * alongside the raw List class so the element type is known; the two mutations both expect an
 * OperationResponse body.
 */
package com.melredor.android.feature.devices

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Types

/**
 * Device-list transport: list the signed-in devices, revoke one, or sign out all other devices.
 */
class DevicesRepository(private val apiClient: MelreDorApiClient) {

    /**
     * Describes List<DeviceResponse>, which List::class.java alone cannot express; built once and
     * reused by every listDevices call.
     */
    private val listType = Types.newParameterizedType(List::class.java, DeviceResponse::class.java)

    fun listDevices(): ApiResult<List<DeviceResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.devices,
            responseType = List::class.java,
            responseParameterizedType = listType,
        ),
    )

    /**
     * The device id is passed only to deleteDevice, which builds the endpoint for that one device.
     */
    fun revokeDevice(deviceId: String): ApiResult<OperationResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.deleteDevice(deviceId),
            responseType = OperationResponse::class.java,
        ),
    )

    fun signOutOtherDevices(): ApiResult<OperationResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.signOutOtherDevices,
            responseType = OperationResponse::class.java,
        ),
    )
}
