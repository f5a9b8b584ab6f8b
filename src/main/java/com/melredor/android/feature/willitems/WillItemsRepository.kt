/*
 * Wraps the will-items endpoints of MelreDorApiClient in typed calls: list, create, update and
 * delete each build a MelreDorApiRequest for a given user id and return the client's ApiResult
 * unchanged. The CurrentOwner variants take that user id from the stored owner session through
 * withOwnerId, so callers without an explicit id need a signed-in owner. Request bodies are
 * serialized with the injected Moshi instance.
 */
package com.melredor.android.feature.willitems

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class WillItemsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Carries the element type that List::class.java alone loses to erasure; list passes it as
     * responseParameterizedType so each element can be read as a WillItemResponse.
     */
    private val listType =
        Types.newParameterizedType(List::class.java, WillItemResponse::class.java)
    private val requestAdapter = moshi.adapter(WillItemRequest::class.java)

    fun list(userId: String): ApiResult<List<WillItemResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillItems.list(userId),
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    /**
     * Create and update send the request as JSON from requestAdapter; update addresses the
     * existing item by id.
     */
    fun create(
        userId: String,
        request: WillItemRequest,
    ): ApiResult<WillItemResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillItems.create(userId),
                bodyJson = requestAdapter.toJson(request),
                responseType = WillItemResponse::class.java,
            ),
        )

    fun update(
        userId: String,
        id: String,
        request: WillItemRequest,
    ): ApiResult<WillItemResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillItems.update(userId, id),
                bodyJson = requestAdapter.toJson(request),
                responseType = WillItemResponse::class.java,
            ),
        )

    /**
     * Sends no body; the reply is read as an OperationResponse.
     */
    fun delete(
        userId: String,
        id: String,
    ): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.WillItems.delete(userId, id),
                responseType = OperationResponse::class.java,
            ),
        )

    fun listCurrentOwner(): ApiResult<List<WillItemResponse>> =
        withOwnerId { list(it) }

    fun createCurrentOwner(request: WillItemRequest): ApiResult<WillItemResponse> =
        withOwnerId { create(it, request) }

    fun updateCurrentOwner(
        id: String,
        request: WillItemRequest,
    ): ApiResult<WillItemResponse> =
        withOwnerId { update(it, id, request) }

    fun deleteCurrentOwner(id: String): ApiResult<OperationResponse> =
        withOwnerId { delete(it, id) }

    /**
     * Null when no owner session is stored, when it has no access token, or when
     * OwnerToken.subject yields null.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let { token ->
            OwnerToken.subject(token)
        }

    /**
     * Calls block only with a non-null owner id; otherwise returns an Authentication Failure
     * without touching the network.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(block) ?: ApiResult.Failure(
            "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )
}
