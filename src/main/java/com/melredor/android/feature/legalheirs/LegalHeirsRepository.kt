/*
 * Wraps the legal-heir endpoints for list, create, update and delete, building one request per
 * call and handing back the client's ApiResult as is. Create and update serialize their body with
 * a Moshi adapter built once at construction. The list call pairs the raw List class with a
 * parameterized element type. The current-owner variants first take the owner id from the stored
 * owner session and, when none can be found, return an authentication failure without sending any
 * request.
 */
package com.melredor.android.feature.legalheirs

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.lang.reflect.ParameterizedType

/**
 * Legal-heirs data access. Every call builds its [MelreDorApiRequest] from [MelreDorEndpointCatalog]
 * and runs it through the shared [MelreDorApiClient]. The owner-facing methods resolve the owner id
 * from the stored owner session, so the caller needs no id.
 */
class LegalHeirsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Carries the LegalHeirResponse element type that the raw List::class.java passed in list()
     * cannot express on its own.
     */
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, LegalHeirResponse::class.java)
    /**
     * Built once and shared by create and update, so each write reuses the same serializer.
     */
    private val requestAdapter = moshi.adapter<LegalHeirRequest>(LegalHeirRequest::class.java)

    fun list(userId: String): ApiResult<List<LegalHeirResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegalHeirs.list(userId),
            responseType = List::class.java,
            responseParameterizedType = listType,
        ),
    )

    fun create(userId: String, request: LegalHeirRequest): ApiResult<LegalHeirResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegalHeirs.create(userId),
                responseType = LegalHeirResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    fun update(userId: String, heirId: String, request: LegalHeirRequest): ApiResult<LegalHeirResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegalHeirs.update(userId, heirId),
                responseType = LegalHeirResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    /**
     * Sends no body and types the response as Unit, since no heir data is read back.
     */
    fun delete(userId: String, heirId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegalHeirs.delete(userId, heirId),
            responseType = Unit::class.java,
        ),
    )

    fun listCurrentOwner(): ApiResult<List<LegalHeirResponse>> = withOwnerId { list(it) }
    fun createCurrentOwner(request: LegalHeirRequest): ApiResult<LegalHeirResponse> =
        withOwnerId { create(it, request) }
    fun updateCurrentOwner(heirId: String, request: LegalHeirRequest): ApiResult<LegalHeirResponse> =
        withOwnerId { update(it, heirId, request) }
    fun deleteCurrentOwner(heirId: String): ApiResult<Unit> = withOwnerId { delete(it, heirId) }

    /**
     * The block runs only when an owner id exists, and its result is returned unchanged. With no
     * id, the caller gets a Failure in the Authentication category instead.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(block) ?: ApiResult.Failure(
            "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )

    /**
     * Yields null if there is no owner session, no access token, or no subject from OwnerToken.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
}
