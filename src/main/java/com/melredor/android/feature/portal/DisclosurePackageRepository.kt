/*
 * Builds and runs the two disclosure package requests through the shared API client: get reads the
 * package and acknowledge records its acknowledgement, each returning the client's ApiResult typed
 * to its response body.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

/**
 * The recipient's disclosure package and its acknowledgement.
 */
class DisclosurePackageRepository(
    private val apiClient: MelreDorApiClient,
) {
    /**
     * Each request carries only an endpoint and a response type, and here the body is parsed into
     * DisclosurePackageDto.
     */
    fun get(): ApiResult<DisclosurePackageDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.DisclosurePackage.get,
                responseType = DisclosurePackageDto::class.java,
            ),
        )

    /**
     * The reply is parsed into its own acknowledgement DTO, not the package.
     */
    fun acknowledge(): ApiResult<DisclosureAcknowledgementDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.DisclosurePackage.acknowledge,
                responseType = DisclosureAcknowledgementDto::class.java,
            ),
        )
}
