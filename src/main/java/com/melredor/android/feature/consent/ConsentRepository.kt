/*
 * Wraps the consent endpoints of the MelreDor API. Each public method first resolves the owner's
 * user id from the stored owner session, then sends exactly one request through apiClient. Request
 * bodies are encoded to JSON with Moshi adapters after the caller's userId is replaced by the
 * owner id. Reads carry the owner id either in the path or as a userId query parameter. Without an
 * owner session, every call returns an authentication Failure and sends nothing.
 */
package com.melredor.android.feature.consent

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

/**
 * The default Moshi adds KotlinJsonAdapterFactory so Kotlin data classes, including their
 * constructor defaults, can be encoded by reflection; callers may inject their own instance.
 */
class ConsentRepository(private val apiClient: MelreDorApiClient, private val sessionStore: SessionStore, moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()) {
    /**
     * List::class.java alone loses the element type; this parameterized type is passed as
     * responseParameterizedType so list entries decode as ConsentResponse.
     */
    private val listType = Types.newParameterizedType(List::class.java, ConsentResponse::class.java)
    /**
     * Adapters are built once per repository and reused; bodies reach apiClient as ready JSON in
     * bodyJson.
     */
    private val createAdapter = moshi.adapter(CreateConsentRequest::class.java)
    private val updateAdapter = moshi.adapter(UpdateConsentRequest::class.java)
    private val revokeAdapter = moshi.adapter(RevokeConsentRequest::class.java)
    private val validateAdapter = moshi.adapter(ValidateConsentRequest::class.java)

    /**
     * The copy overwrites any userId the caller set, so the sent body always carries the session
     * owner's id.
     */
    fun createConsent(request: CreateConsentRequest): ApiResult<ConsentResponse> = withOwnerId { ownerId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.create, ConsentResponse::class.java, bodyJson = createAdapter.toJson(request.copy(userId = ownerId))))
    }

    /**
     * List::class.java is the raw class and listType supplies the element type. The owner id goes
     * into the path here, while the single-consent reads below send it as a userId query
     * parameter.
     */
    fun listConsents(): ApiResult<List<ConsentResponse>> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.list(ownerId), List::class.java, responseParameterizedType = listType)) }
    fun getConsent(id: String): ApiResult<ConsentResponse> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.detail(id), ConsentResponse::class.java, queryParameters = mapOf("userId" to ownerId))) }
    /**
     * Unlike listType, this element type is rebuilt on every call.
     */
    fun history(id: String): ApiResult<List<ConsentVersion>> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.history(id), List::class.java, Types.newParameterizedType(List::class.java, ConsentVersion::class.java), queryParameters = mapOf("userId" to ownerId))) }
    fun audit(id: String): ApiResult<List<ConsentAuditEntry>> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.audit(id), List::class.java, Types.newParameterizedType(List::class.java, ConsentAuditEntry::class.java), queryParameters = mapOf("userId" to ownerId))) }
    fun updateConsent(id: String, request: UpdateConsentRequest): ApiResult<ConsentResponse> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.update(id), ConsentResponse::class.java, bodyJson = updateAdapter.toJson(request.copy(userId = ownerId)))) }
    fun revokeConsent(id: String, request: RevokeConsentRequest): ApiResult<ConsentResponse> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.revoke(id), ConsentResponse::class.java, bodyJson = revokeAdapter.toJson(request.copy(userId = ownerId)))) }
    fun validateConsent(request: ValidateConsentRequest): ApiResult<ValidateConsentResponse> = withOwnerId { ownerId -> apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Consent.validate, ValidateConsentResponse::class.java, bodyJson = validateAdapter.toJson(request.copy(userId = ownerId)))) }

    // The owner's user id is the subject of the stored owner access token.
    private fun ownerId(): String? = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
    /**
     * When ownerId() yields null, for example with no stored owner session or access token, block
     * never runs and the Failure is returned directly.
     */
    private inline fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> = ownerId()?.let(block) ?: ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
}
