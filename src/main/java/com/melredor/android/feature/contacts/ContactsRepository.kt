/*
 * Wraps the contact endpoints of the API client for one user. Each call builds a request from the
 * endpoint catalog, a response type and an optional JSON body, then returns the client's ApiResult
 * unchanged. The CurrentOwner variants read the user id from the stored Owner session's access
 * token and delegate to the explicit-id methods. With no owner id they return an authentication
 * failure and make no request. The Moshi instance is used only to serialize request bodies.
 */
package com.melredor.android.feature.contacts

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
import java.lang.reflect.ParameterizedType

class ContactsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List::class.java alone loses the element type, so this List<ContactResponse> type is passed
     * alongside it for the list response.
     */
    private val listType: ParameterizedType = Types.newParameterizedType(List::class.java, ContactResponse::class.java)
    /**
     * Built once and reused by both create and update, since they send the same body type.
     */
    private val bodyAdapter = moshi.adapter(ContactCreateRequest::class.java)

    fun listContacts(userId: String): ApiResult<List<ContactResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ContactsNominees.contacts(userId),
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun createContact(
        userId: String,
        request: ContactCreateRequest,
    ): ApiResult<ContactResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ContactsNominees.createContact(userId),
                responseType = ContactResponse::class.java,
                bodyJson = bodyAdapter.toJson(request),
            ),
        )

    /**
     * Sends the full contact body, not a partial patch, so callers must fill every required field
     * even when changing one.
     */
    fun updateContact(
        userId: String,
        contactId: Long,
        request: ContactCreateRequest,
    ): ApiResult<ContactResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ContactsNominees.updateContact(userId, contactId),
                responseType = ContactResponse::class.java,
                bodyJson = bodyAdapter.toJson(request),
            ),
        )

    /**
     * No body is sent; the reply decodes as a generic OperationResponse rather than the deleted
     * contact.
     */
    fun deleteContact(
        userId: String,
        contactId: Long,
    ): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ContactsNominees.deleteContact(userId, contactId),
                responseType = OperationResponse::class.java,
            ),
        )

    fun listCurrentOwnerContacts(): ApiResult<List<ContactResponse>> =
        withOwnerId { userId -> listContacts(userId) }

    fun createCurrentOwnerContact(
        request: ContactCreateRequest,
    ): ApiResult<ContactResponse> =
        withOwnerId { userId -> createContact(userId, request) }

    fun updateCurrentOwnerContact(
        contactId: Long,
        request: ContactCreateRequest,
    ): ApiResult<ContactResponse> =
        withOwnerId { userId -> updateContact(userId, contactId, request) }

    fun deleteCurrentOwnerContact(contactId: Long): ApiResult<OperationResponse> =
        withOwnerId { userId -> deleteContact(userId, contactId) }

    /**
     * Uses the subject of the Owner access token as the user id; yields null when no Owner session
     * or access token is stored.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * Shared guard for the CurrentOwner methods: the id is read on each call, so a session change
     * takes effect at once, and a missing id becomes an Authentication failure instead of an
     * exception.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> {
        val userId = ownerId()
        return if (userId != null) {
            block(userId)
        } else {
            ApiResult.Failure(
                message = "MelreDor owner session is required",
                category = ErrorCategory.Authentication,
            )
        }
    }
}
