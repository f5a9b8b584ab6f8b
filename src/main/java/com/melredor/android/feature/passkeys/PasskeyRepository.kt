/*
 * Wraps four passkey calls to the API client: fetch registration options, submit a registration,
 * list saved passkeys and revoke one. Each method builds a MelreDorApiRequest from an endpoint in
 * MelreDorEndpointCatalog.Auth and a response class, then returns the client's ApiResult
 * unchanged. Only register sends a body, which is serialized by a Moshi adapter built once at
 * construction.
 */
package com.melredor.android.feature.passkeys

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * moshi is not kept as a property and is read only while the fields below are built; the default
 * adds KotlinJsonAdapterFactory so that Kotlin data classes with defaults and nullable fields can
 * be serialized by reflection.
 */
class PasskeyRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    private val verifyAdapter =
        moshi.adapter(PasskeyRegistrationVerifyRequest::class.java)
    /**
     * Built once here rather than on every list() call.
     */
    private val summaryListType =
        Types.newParameterizedType(List::class.java, PasskeySummary::class.java)

    /**
     * Sends no body, and any success or failure from the client reaches the caller as it is.
     */
    fun registrationOptions(): ApiResult<PasskeyRegistrationOptions> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.webAuthnRegisterOptions,
                responseType = PasskeyRegistrationOptions::class.java
            )
        )

    /**
     * The request is turned into JSON by verifyAdapter before the call and passed as bodyJson; the
     * reply is read as OperationResponse.
     */
    fun register(request: PasskeyRegistrationVerifyRequest): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.webAuthnRegister,
                responseType = OperationResponse::class.java,
                bodyJson = verifyAdapter.toJson(request)
            )
        )

    // The raw List class is paired with the full generic type so the summaries are parsed as PasskeySummary.
    @Suppress("UNCHECKED_CAST")
    fun list(): ApiResult<List<PasskeySummary>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.webAuthnCredentials,
                responseType = List::class.java as Class<List<PasskeySummary>>,
                responseParameterizedType = summaryListType
            )
        )

    /**
     * The numeric id is given to the endpoint builder as its decimal string, so 42 becomes "42".
     */
    fun revoke(credentialId: Long): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.revokeWebAuthnCredential(
                    credentialId.toString()
                ),
                responseType = OperationResponse::class.java
            )
        )
}
