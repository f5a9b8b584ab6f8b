/*
 * Sends the push-device requests to the server through apiClient. Each method builds a
 * MelreDorApiRequest from a catalog endpoint, the expected response type and, for writes, a JSON
 * body made by a Moshi adapter, then returns the ApiResult from execute unchanged.
 */
package com.melredor.android.feature.pushdevices

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * The default Moshi includes KotlinJsonAdapterFactory so that the Kotlin data classes can be
 * serialized by reflection.
 */
class PushDeviceRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The adapters are built once, at construction, and reused by every call.
     */
    private val pushTokenAdapter = moshi.adapter(PushTokenRequest::class.java)
    private val updateTokenAdapter = moshi.adapter(UpdateTokenRequest::class.java)
    private val registerAdapter = moshi.adapter(DeviceRegistrationRequest::class.java)
    /**
     * List::class.java alone loses the element type to erasure, so this type tells the client to
     * decode each element as a PushDevice.
     */
    private val deviceListType: ParameterizedType = Types.newParameterizedType(List::class.java, PushDevice::class.java)

    /**
     * Goes to the Notifications catalog rather than NotificationDevices, and expects a plain
     * String in reply.
     */
    fun registerPushToken(request: PushTokenRequest): ApiResult<String> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Notifications.pushToken,
            responseType = String::class.java,
            bodyJson = pushTokenAdapter.toJson(request),
        ))

    /**
     * Unlike the other writes, this decodes the reply as a PushDevice.
     */
    fun registerDevice(request: DeviceRegistrationRequest): ApiResult<PushDevice> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationDevices.register,
            responseType = PushDevice::class.java,
            bodyJson = registerAdapter.toJson(request),
        ))

    fun updateToken(request: UpdateTokenRequest): ApiResult<String> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationDevices.updateToken,
            responseType = String::class.java,
            bodyJson = updateTokenAdapter.toJson(request),
        ))

    /**
     * Sends no body, and passes the raw List as responseType along with deviceListType.
     */
    fun listDevices(): ApiResult<List<PushDevice>> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationDevices.list,
            responseType = List::class.java,
            responseParameterizedType = deviceListType,
        ))

    /**
     * Sends no body; the endpoint is built from deviceId.
     */
    fun logoutDevice(deviceId: String): ApiResult<String> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationDevices.logout(deviceId),
            responseType = String::class.java,
        ))

    /**
     * Same shape as logoutDevice but uses the revoke endpoint.
     */
    fun revokeDevice(deviceId: String): ApiResult<String> =
        apiClient.execute(MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationDevices.revoke(deviceId),
            responseType = String::class.java,
        ))
}
