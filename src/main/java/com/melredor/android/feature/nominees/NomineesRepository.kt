/*
 * Wraps the API client with typed calls for a user's nominees and for the representatives attached
 * to a nominee. Each method builds a single MelreDorApiRequest and returns whatever ApiResult the
 * client produces. Request bodies are turned into JSON by Moshi adapters that are built once, when
 * the repository is constructed. The CurrentOwner variants take the user id from the stored owner
 * session and fail without sending anything when there is no id.
 */
package com.melredor.android.feature.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog.ContactsNominees
import com.melredor.android.core.network.MelreDorEndpointCatalog.Representatives
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * The Moshi instance is only used here to build adapters and is not kept. The default adds
 * KotlinJsonAdapterFactory so that Kotlin data classes with default parameter values can be
 * serialized through reflection.
 */
class NomineesRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone loses the element type, so list requests also pass this
     * ParameterizedType to carry NomineeResponse as the element type.
     */
    private val listType: ParameterizedType = Types.newParameterizedType(List::class.java, NomineeResponse::class.java)
    private val createAdapter = moshi.adapter(NomineeCreateRequest::class.java)
    private val updateAdapter = moshi.adapter(NomineeUpdateRequest::class.java)
    private val representativeListType: ParameterizedType = Types.newParameterizedType(List::class.java, RepresentativeResponse::class.java)
    private val representativeCreateAdapter = moshi.adapter(RepresentativeCreateRequest::class.java)

    /**
     * No bodyJson is set here; the user id only goes into the endpoint built by ContactsNominees.
     */
    fun listNominees(userId: String): ApiResult<List<NomineeResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = ContactsNominees.nominees(userId),
            responseType = List::class.java,
            responseParameterizedType = listType,
        ),
    )

    fun createNominee(userId: String, request: NomineeCreateRequest): ApiResult<NomineeResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = ContactsNominees.createNominee(userId),
            responseType = NomineeResponse::class.java,
            bodyJson = createAdapter.toJson(request),
        ),
    )

    /**
     * Moshi leaves null properties out of the JSON unless serializeNulls is enabled, so a null
     * expectedVersion, email or avatarBase64 is simply absent from the body.
     */
    fun updateNominee(userId: String, nomineeId: Long, request: NomineeUpdateRequest): ApiResult<NomineeResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = ContactsNominees.updateNominee(userId, nomineeId),
            responseType = NomineeResponse::class.java,
            bodyJson = updateAdapter.toJson(request),
        ),
    )

    fun deleteNominee(userId: String, nomineeId: Long): ApiResult<OperationResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = ContactsNominees.deleteNominee(userId, nomineeId),
            responseType = OperationResponse::class.java,
        ),
    )

    /**
     * The four CurrentOwner methods hand off to the userId variants above, using the subject of
     * the owner access token as the user id.
     */
    fun listCurrentOwnerNominees(): ApiResult<List<NomineeResponse>> = withOwnerId { listNominees(it) }

    fun createCurrentOwnerNominee(request: NomineeCreateRequest): ApiResult<NomineeResponse> = withOwnerId { createNominee(it, request) }

    fun updateCurrentOwnerNominee(nomineeId: Long, request: NomineeUpdateRequest): ApiResult<NomineeResponse> = withOwnerId { updateNominee(it, nomineeId, request) }

    fun deleteCurrentOwnerNominee(nomineeId: Long): ApiResult<OperationResponse> = withOwnerId { deleteNominee(it, nomineeId) }

    /**
     * Unlike the nominee calls, this one identifies the nominee by its String publicId, sent as a
     * query parameter named nomineeId, not by its Long nomineeId.
     */
    fun listRepresentatives(nomineePublicId: String): ApiResult<List<RepresentativeResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = Representatives.list,
            responseType = List::class.java,
            responseParameterizedType = representativeListType,
            queryParameters = mapOf("nomineeId" to nomineePublicId),
        ),
    )

    fun createRepresentative(request: RepresentativeCreateRequest): ApiResult<RepresentativeResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = Representatives.create,
            responseType = RepresentativeResponse::class.java,
            bodyJson = representativeCreateAdapter.toJson(request),
        ),
    )

    /**
     * With Unit as the response type, callers only learn whether the call succeeded or failed.
     */
    fun deleteRepresentative(id: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = Representatives.delete(id),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Returns null when no owner session is stored; otherwise the token's subject serves as the
     * user id.
     */
    private fun ownerId(): String? = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * Runs block only when there is a non-null owner id; otherwise it returns an Authentication
     * Failure without contacting the server. A Failure returned by block passes through unchanged,
     * because the elvis only reacts to a null id.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(block) ?: ApiResult.Failure(
            message = "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )
}
