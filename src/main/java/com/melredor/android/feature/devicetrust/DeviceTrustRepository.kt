/*
 * Wraps the device endpoints of the API client, with each method returning the client's ApiResult
 * directly. A request object is built per call, while the JSON adapters and generic list and map
 * types are built once at construction and reused. Registration makes two calls in order: it first
 * requests an attestation nonce, then sends the register request. The register request carries a
 * token from the integrity provider only when both the nonce and the token are obtained.
 */
package com.melredor.android.feature.devicetrust

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.security.DeviceIntegrityTokenProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Төхөөрөмжийн бүртгэл/таних үйлдлийн repository.
 */
class DeviceTrustRepository(
    private val apiClient: MelreDorApiClient,
    private val integrityTokenProvider: DeviceIntegrityTokenProvider =
        DeviceIntegrityTokenProvider.Unavailable,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Parameterized types carry the element types that the raw List and Map classes lose, and are
     * passed with each list or map request.
     */
    private val listType = Types.newParameterizedType(List::class.java, DeviceTrustDto::class.java)
    private val riskEventsType = Types.newParameterizedType(List::class.java, DeviceRiskEventDto::class.java)
    private val shareMapType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
    /**
     * Body adapters come from the injected Moshi instance and are reused across calls.
     */
    private val registerAdapter = moshi.adapter(DeviceRegisterRequest::class.java)
    private val shareMapAdapter = moshi.adapter<Map<String, String>>(shareMapType)
    private val renameAdapter = moshi.adapter(DeviceRenameRequest::class.java)

    /**
     * The raw List class is cast without a check; the element type comes from listType.
     */
    @Suppress("UNCHECKED_CAST")
    fun listDevices(): ApiResult<List<DeviceTrustDto>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Devices.list,
            responseParameterizedType = listType,
            responseType = List::class.java as Class<List<DeviceTrustDto>>,
        ),
    )

    /**
     * Verify and revoke send no body and expect the device back as decoded from the response.
     */
    fun verify(deviceId: String): ApiResult<DeviceTrustDto> = apiClient.execute(
        MelreDorApiRequest(responseType = DeviceTrustDto::class.java, endpoint = MelreDorEndpointCatalog.Devices.verify(deviceId)),
    )

    fun revoke(deviceId: String): ApiResult<DeviceTrustDto> = apiClient.execute(
        MelreDorApiRequest(responseType = DeviceTrustDto::class.java, endpoint = MelreDorEndpointCatalog.Devices.revoke(deviceId)),
    )

    /**
     * The name is trimmed before sending, so " Phone " goes out as "Phone" and a whitespace-only
     * name goes out as an empty string.
     */
    fun rename(deviceId: String, deviceName: String): ApiResult<DeviceTrustDto> = apiClient.execute(
        MelreDorApiRequest(
            responseType = DeviceTrustDto::class.java,
            endpoint = MelreDorEndpointCatalog.Devices.update(deviceId),
            bodyJson = renameAdapter.toJson(DeviceRenameRequest(deviceName.trim())),
        ),
    )

    /** Төхөөрөмжийн нийтийн түлхүүрийг серверээс авна. */
    fun publicKey(deviceId: String): ApiResult<String> = apiClient.execute(
        MelreDorApiRequest(responseType = String::class.java, endpoint = MelreDorEndpointCatalog.Devices.publicKey(deviceId)),
    )

    @Suppress("UNCHECKED_CAST")
    fun riskEvents(deviceId: String): ApiResult<List<DeviceRiskEventDto>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Devices.riskEvents(deviceId),
            responseParameterizedType = riskEventsType,
            responseType = List::class.java as Class<List<DeviceRiskEventDto>>,
        ),
    )

    /** Зорилтот төхөөрөмжийн түлхүүрийн хэсгүүдийг сервер рүү илгээнэ. */
    fun uploadKeyShares(
        targetDeviceId: String,
        shares: Map<String, String>,
        providingDeviceId: String?,
    ): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            responseType = Unit::class.java,
            endpoint = MelreDorEndpointCatalog.Devices.createKeyShare(targetDeviceId),
            bodyJson = shareMapAdapter.toJson(shares),
            additionalHeaders = providingDeviceId?.let { mapOf("X-Providing-Device-Id" to it) } ?: emptyMap(),
        ),
    )

    /**
     * Fetch and restore differ only by endpoint; both decode a JSON object into a string-to-string
     * map.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchKeyShares(deviceId: String): ApiResult<Map<String, String>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Devices.keyShares(deviceId),
            responseParameterizedType = shareMapType,
            responseType = Map::class.java as Class<Map<String, String>>,
        ),
    )

    @Suppress("UNCHECKED_CAST")
    fun restoreKeyShares(deviceId: String): ApiResult<Map<String, String>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Devices.restoreKeyShares(deviceId),
            responseParameterizedType = shareMapType,
            responseType = Map::class.java as Class<Map<String, String>>,
        ),
    )

    /**
     * Attestation is requested on every call, before the body is serialized; if it yields null,
     * the request is sent exactly as the caller built it.
     */
    fun register(request: DeviceRegisterRequest): ApiResult<DeviceRegisterResponseDto> = apiClient.execute(
        MelreDorApiRequest(
            responseType = DeviceRegisterResponseDto::class.java,
            endpoint = MelreDorEndpointCatalog.Devices.register,
            bodyJson = registerAdapter.toJson(request.withAttestation(attestation())),
        ),
    )

    /**
     * Returns the nonce first and the token second, which is the order withAttestation reads them
     * in.
     */
    private fun attestation(): Pair<String, String>? {
        // Without a nonce, the integrity provider is never asked for a token.
        val nonce = attestationNonce() ?: return null
        // If the provider throws or returns null, attestation is dropped instead of failing
        // registration.
        val token = runCatching { integrityTokenProvider.requestToken(nonce) }.getOrNull() ?: return null
        return nonce to token
    }

    /**
     * Any non-success result, a missing nonce or a blank nonce yields null.
     */
    private fun attestationNonce(): String? {
        val result = apiClient.execute(
            MelreDorApiRequest(responseType = DeviceAttestationNonceDto::class.java, endpoint = MelreDorEndpointCatalog.Devices.attestationNonce),
        )
        return (result as? ApiResult.Success)?.value?.nonce?.takeIf { it.isNotBlank() }
    }
}
