/*
 * Fetches one claim's kit PDF as raw bytes through the shared API client.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorEndpointCatalog

class ClaimKitRepository(private val apiClient: MelreDorApiClient) {
    /**
     * claimId is passed on unchecked, and the client's ApiResult is returned as is.
     */
    fun kitPdf(claimId: String): ApiResult<ByteArray> =
        apiClient.executeBytes(MelreDorEndpointCatalog.ClaimKit.pdf(claimId))
}
