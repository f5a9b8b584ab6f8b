/*
 * Saves tool results to the API and fetches the saved list through one shared client. save checks
 * consent and field lengths locally and returns a Validation failure without calling the client
 * when any check fails. Otherwise it serializes the request with Moshi and sends it as the body.
 * list passes a parameterized type so that elements decode as SavedToolResult, and both methods
 * return the client's ApiResult unchanged.
 */
package com.melredor.android.feature.toolresults

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ToolResultsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    private val requestAdapter = moshi.adapter(SaveToolResultRequest::class.java)
    /**
     * Built once so that list can tell the client the element type, which List::class.java alone
     * does not carry.
     */
    private val listType = Types.newParameterizedType(
        List::class.java,
        SavedToolResult::class.java
    )

    fun save(request: SaveToolResultRequest): ApiResult<SavedToolResult> {
        // Consent is checked first, so a request without consent gets this message even if its
        // fields are also invalid.
        if (!request.consentGranted) {
            return ApiResult.Failure(
                message = "Consent is required to save a result",
                category = ErrorCategory.Validation
            )
        }
        // Lengths are String.length in UTF-16 units: a 4,000-character summary passes and a
        // 4,001-character one fails, while blank toolId, summary or purpose fail regardless of
        // length.
        if (
            request.toolId.isBlank() ||
            request.toolId.length > SaveToolResultRequest.MAX_TOOL_ID ||
            request.resultSummary.isBlank() ||
            request.resultSummary.length > SaveToolResultRequest.MAX_SUMMARY ||
            request.purpose.isBlank() ||
            request.purpose.length > SaveToolResultRequest.MAX_PURPOSE ||
            (request.resultPayload?.length ?: 0) > SaveToolResultRequest.MAX_PAYLOAD
        ) {
            return ApiResult.Failure(
                message = "Tool result is incomplete or too long",
                category = ErrorCategory.Validation
            )
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ToolResults.save,
                responseType = SavedToolResult::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )
    }

    fun list(): ApiResult<List<SavedToolResult>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ToolResults.list,
                responseType = List::class.java,
                responseParameterizedType = listType
            )
        )
}
