/*
 * Wraps the AI-review endpoints of MelreDorApiClient. Each call builds a MelreDorApiRequest from
 * an endpoint in MelreDorEndpointCatalog.AiReview and the expected response type, then returns the
 * ApiResult from execute unchanged. Moshi is used only to build the decision body adapter. The
 * list types are built once as fields and reused by pending and search, and the calls share no
 * mutable state or required order.
 */
package com.melredor.android.feature.aireview

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** Typed client for the reviewed AI document metadata/search surface. */
class AiReviewRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java loses its element type to erasure, so this List<ReviewResponse> type is
     * sent alongside it to let pending decode each element.
     */
    private val reviewListType = Types.newParameterizedType(List::class.java, ReviewResponse::class.java)
    /**
     * The same pairing for search, with DocumentMetadataResponse as the element type.
     */
    private val searchListType = Types.newParameterizedType(List::class.java, DocumentMetadataResponse::class.java)
    private val decisionAdapter = moshi.adapter(ReviewDecisionRequest::class.java)

    fun pending(): ApiResult<List<ReviewResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiReview.pending,
                responseType = List::class.java,
                responseParameterizedType = reviewListType,
            ),
        )

    /**
     * A null decision leaves bodyJson null, so no body is sent; otherwise the decision is
     * serialised with decisionAdapter.
     */
    fun accept(id: Long, decision: ReviewDecisionRequest? = null): ApiResult<ReviewResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiReview.accept(id),
                responseType = ReviewResponse::class.java,
                bodyJson = decision?.let { decisionAdapter.toJson(it) },
            ),
        )

    /**
     * Unlike accept, reject never sends a body.
     */
    fun reject(id: Long): ApiResult<ReviewResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiReview.reject(id),
                responseType = ReviewResponse::class.java,
            ),
        )

    fun search(
        docType: String? = null,
        tag: String? = null,
        family: String? = null,
        expiryFrom: String? = null,
        expiryTo: String? = null,
    ): ApiResult<List<DocumentMetadataResponse>> {
        // Only non-blank filters become query parameters: search(docType = "passport", tag = " ")
        // gives {docType=passport}, and with no arguments the map is empty.
        val query = buildMap {
            docType?.takeIf { it.isNotBlank() }?.let { put("docType", it) }
            tag?.takeIf { it.isNotBlank() }?.let { put("tag", it) }
            family?.takeIf { it.isNotBlank() }?.let { put("family", it) }
            expiryFrom?.takeIf { it.isNotBlank() }?.let { put("expiryFrom", it) }
            expiryTo?.takeIf { it.isNotBlank() }?.let { put("expiryTo", it) }
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiReview.search,
                responseType = List::class.java,
                responseParameterizedType = searchListType,
                queryParameters = query,
            ),
        )
    }
}
