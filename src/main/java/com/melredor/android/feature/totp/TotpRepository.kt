/*
 * Wraps the TOTP endpoints of the API client. Each method builds one MelreDorApiRequest from a
 * catalog endpoint and a response class, then returns the client's ApiResult directly. Confirm and
 * disable also serialize the user's code into a JSON body; status and enroll pass no bodyJson. The
 * repository keeps no state between calls, so the calls may be made in any order.
 */
package com.melredor.android.feature.totp

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class TotpRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Created once from the injected Moshi and reused by both confirm and disable; the default
     * Moshi includes KotlinJsonAdapterFactory, which supports reflection on Kotlin classes.
     */
    private val codeBodyAdapter: JsonAdapter<TotpCodeBody> =
        moshi.adapter(TotpCodeBody::class.java)

    fun status(): ApiResult<TotpStatusResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.totpStatus,
            responseType = TotpStatusResponse::class.java,
        ),
    )

    fun enroll(): ApiResult<TotpEnrollResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.totpEnroll,
            responseType = TotpEnrollResponse::class.java,
        ),
    )

    /**
     * The code is wrapped as given, with no trimming or format check, so empty or malformed codes
     * are sent unchanged.
     */
    fun confirm(code: String): ApiResult<OperationResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.totpConfirm,
            responseType = OperationResponse::class.java,
            bodyJson = codeBodyAdapter.toJson(TotpCodeBody(code)),
        ),
    )

    fun disable(code: String): ApiResult<OperationResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Auth.totpDisable,
            responseType = OperationResponse::class.java,
            bodyJson = codeBodyAdapter.toJson(TotpCodeBody(code)),
        ),
    )
}
