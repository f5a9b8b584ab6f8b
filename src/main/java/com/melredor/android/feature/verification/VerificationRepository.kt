/*
 * Turns each verification endpoint into a typed call that builds a MelreDorApiRequest and returns
 * the client's ApiResult as is. Request bodies are serialized with Moshi adapters made once at
 * construction. List responses pair a raw List class with a parameterized List type, so the
 * element class is known. The owner calls (start, listCurrentOwnerCases, uploadEvidence) pass
 * through withOwnerId, which reads the owner session from SessionStore and returns an
 * authentication failure before any request when there is no subject. Every other call takes its
 * ids from the caller and needs no session.
 */
package com.melredor.android.feature.verification

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.MultipartUpload
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi adds KotlinJsonAdapterFactory, so Kotlin body classes are serialized by
 * reflection.
 */
class VerificationRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * These types are built once and reused: caseListType by listCasesForOwner, contactListType by
     * both contact calls, and disputeListType by listDisputes.
     */
    private val caseListType = Types.newParameterizedType(List::class.java, VerificationCase::class.java)
    private val contactListType = Types.newParameterizedType(List::class.java, VerificationContact::class.java)
    private val disputeListType = Types.newParameterizedType(List::class.java, VerificationDispute::class.java)
    /**
     * Adapters come from the constructor's moshi and are reused for every body serialized below.
     */
    private val disputeAdapter = moshi.adapter(RaiseDisputeBody::class.java)
    private val startAdapter = moshi.adapter(StartVerificationBody::class.java)
    private val contactResponseAdapter = moshi.adapter(SubmitContactResponseBody::class.java)

    /**
     * Whatever the caller put in the third and fourth fields is replaced before serialization.
     * With no owner session, no request is made and the authentication failure from withOwnerId is
     * returned.
     */
    fun start(body: StartVerificationBody): ApiResult<VerificationCase> = withOwnerId { ownerId ->
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Verification.start,
                responseType = VerificationCase::class.java,
                // Positional copy: sets the owner id as the third field and clears the fourth.
                bodyJson = startAdapter.toJson(body.copy(body.component1(), body.component2(), ownerId, null)),
            ),
        )
    }

    fun getCase(caseId: Long): ApiResult<VerificationCase> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.caseDetail(caseId), VerificationCase::class.java),
    )

    fun getCaseByReference(caseReference: String): ApiResult<VerificationCase> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.byReference(caseReference), VerificationCase::class.java),
    )

    /**
     * This uses the positional three-argument form: the raw List class plus caseListType for the
     * element class.
     */
    fun listCasesForOwner(userId: String): ApiResult<List<VerificationCase>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.ownerCases(userId), List::class.java, caseListType),
    )

    /**
     * It sends the same request as listCasesForOwner, using the session subject as userId. For
     * example, a subject of "u1" lists the cases for "u1".
     */
    fun listCurrentOwnerCases(): ApiResult<List<VerificationCase>> = withOwnerId { ownerId ->
        listCasesForOwner(ownerId)
    }

    /**
     * The body is sent exactly as given; unlike start, no owner id is put into it.
     */
    fun submitContactResponse(body: SubmitContactResponseBody): ApiResult<VerificationContact> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Verification.submitContactResponse,
            responseType = VerificationContact::class.java,
            bodyJson = contactResponseAdapter.toJson(body),
        ),
    )

    fun getContacts(caseId: Long): ApiResult<List<VerificationContact>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.caseContacts(caseId), List::class.java, contactListType),
    )

    fun getPendingContacts(caseId: Long): ApiResult<List<VerificationContact>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.pendingContacts(caseId), List::class.java, contactListType),
    )

    /**
     * The list type is built again on every call rather than cached. The cast is unchecked, so the
     * compiler cannot confirm that the element class matches the declared return type.
     */
    fun getAuditTrail(caseId: Long): ApiResult<List<VerificationAuditEntry>> = apiClient.execute(
        @Suppress("UNCHECKED_CAST")
        (MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Verification.caseAudit(caseId),
            responseType = List::class.java,
            responseParameterizedType = Types.newParameterizedType(List::class.java, VerificationAuditEntry::class.java),
        ) as MelreDorApiRequest<List<VerificationAuditEntry>>),
    )

    /**
     * This follows the same pattern as getAuditTrail, with VerificationDocument as the element
     * class.
     */
    fun getDocuments(caseId: Long): ApiResult<List<VerificationDocument>> = apiClient.execute(
        @Suppress("UNCHECKED_CAST")
        (MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Verification.caseDocuments(caseId),
            responseType = List::class.java,
            responseParameterizedType = Types.newParameterizedType(List::class.java, VerificationDocument::class.java),
        ) as MelreDorApiRequest<List<VerificationDocument>>),
    )

    /**
     * Like start, this needs an owner session, but the lambda ignores the id. Only the case id in
     * the endpoint and the form fields below are sent.
     */
    fun uploadEvidence(
        caseId: Long,
        evidence: VerificationEvidenceUpload,
    ): ApiResult<VerificationDocument> = withOwnerId {
        // In the multipart request, the bytes go in a part named "file" with the given name and
        // MIME type. docType and the consent flag go as text fields, the flag as "true" or
        // "false".
        apiClient.executeMultipart(
            request = MelreDorApiRequest(
                MelreDorEndpointCatalog.Verification.uploadDocument(caseId),
                VerificationDocument::class.java,
            ),
            upload = MultipartUpload(
                filePartName = "file",
                fileName = evidence.fileName,
                mimeType = evidence.mimeType,
                bytes = evidence.bytes,
                fields = mapOf(
                    "docType" to evidence.docType,
                    "aiScreeningConsent" to evidence.aiScreeningConsent.toString(),
                ),
            ),
        )
    }

    /**
     * The body is serialized as given; caseId only selects the endpoint path.
     */
    fun raiseDispute(caseId: Long, body: RaiseDisputeBody): ApiResult<VerificationDispute> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Verification.raiseDispute(caseId),
            responseType = VerificationDispute::class.java,
            bodyJson = disputeAdapter.toJson(body),
        ),
    )

    fun listDisputes(caseId: Long): ApiResult<List<VerificationDispute>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.caseDisputes(caseId), List::class.java, disputeListType),
    )

    /**
     * disputeId is a String while caseId is a Long, and both are passed to the catalog to build
     * the path.
     */
    fun dispute(caseId: Long, disputeId: String): ApiResult<VerificationDispute> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Verification.dispute(caseId, disputeId), VerificationDispute::class.java),
    )

    /**
     * This is null when no owner session or access token is stored; otherwise it is the result of
     * OwnerToken.subject on the token.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * The block runs only with a non-null id, so owner calls never handle a missing owner
     * themselves.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> {
        val ownerId = ownerId()
        return if (ownerId == null) {
            ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
        } else {
            block(ownerId)
        }
    }
}
