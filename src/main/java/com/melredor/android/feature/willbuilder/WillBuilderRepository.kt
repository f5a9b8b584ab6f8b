/*
 * Turns each will-builder endpoint into a single call to apiClient.execute and hands back its
 * ApiResult unchanged, except for the two reads. draft and review pass through emptyIsNotAFailure,
 * so a failure carrying a 2xx status becomes a null success. Every other failure is returned as it
 * is. Request bodies are turned into JSON by Moshi adapters built once when the repository is
 * created.
 */
package com.melredor.android.feature.willbuilder

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class WillBuilderRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once and reused for every saveDraft and requestReview call. KotlinJsonAdapterFactory
     * in the default Moshi lets these adapters handle Kotlin classes by reflection.
     */
    private val draftAdapter = moshi.adapter(WillDraftRequest::class.java)
    private val reviewAdapter = moshi.adapter(WillReviewCreateRequest::class.java)

    /**
     * Read the current draft, if any exists.
     *
     * A missing draft comes back as a null success, so it can be told apart from a failed read.
     */
    fun draft(): ApiResult<WillDraftResponse?> =
        emptyIsNotAFailure(apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.WillBuilder.draft, WillDraftResponse::class.java)))

    fun saveDraft(request: WillDraftRequest): ApiResult<WillDraftResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillBuilder.saveDraft,
                responseType = WillDraftResponse::class.java,
                bodyJson = draftAdapter.toJson(request),
            ),
        )

    /**
     * Sends no body. Unlike draft, any failure here is returned as a failure, whatever its status.
     */
    fun markReady(): ApiResult<WillDraftResponse> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.WillBuilder.markReady, WillDraftResponse::class.java))

    fun review(): ApiResult<WillReviewResponse?> =
        emptyIsNotAFailure(apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.WillBuilder.review, WillReviewResponse::class.java)))

    fun requestReview(request: WillReviewCreateRequest): ApiResult<WillReviewResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillBuilder.requestReview,
                responseType = WillReviewResponse::class.java,
                bodyJson = reviewAdapter.toJson(request),
            ),
        )

    /**
     * The review id is used only to build the endpoint; neither this call nor cancelReview sends a
     * body.
     */
    fun createRonSession(reviewId: String): ApiResult<WillReviewResponse> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.WillBuilder.ronSession(reviewId), WillReviewResponse::class.java),
        )

    fun cancelReview(reviewId: String): ApiResult<WillReviewResponse> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.WillBuilder.cancelReview(reviewId), WillReviewResponse::class.java),
        )

    /**
     * A failure that still carries a 2xx status means there was nothing to return ("no draft yet"
     * or "no review yet"), so it is turned into a successful empty result.
     */
    private fun <T> emptyIsNotAFailure(result: ApiResult<T?>): ApiResult<T?> = when (result) {
        is ApiResult.Success -> ApiResult.Success(result.value)
        is ApiResult.Failure ->
            if (result.statusCode != null && result.statusCode in SUCCESS_RANGE) {
                // For example, a failure with status 204 becomes Success(null), meaning there is
                // no draft or review yet.
                ApiResult.Success(null)
            } else {
                // A failure with no status, or with one outside 200..299 such as 404 or 500, is
                // passed through untouched.
                result
            }
    }

    private companion object {
        val SUCCESS_RANGE = 200..299
    }
}
