/*
 * Wraps the nominee-portal and auth calls in MelreDorApiClient requests and returns each ApiResult
 * directly. Request bodies are serialized with Moshi adapters that are built once per repository.
 * List responses are decoded through parameterized types, and documents are sent as multipart
 * uploads. Both OTP verification paths chain storePortalSession, which saves the returned token in
 * SessionStore under SessionKind.Portal. That step turns the success into a failure when saving
 * fails or throws. The other methods only build a request and pass the client's result through
 * unchanged.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.MultipartUpload
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.StoredBearerTokens
import com.melredor.android.feature.playbooks.Playbook
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * When no Moshi is supplied, a private instance with KotlinJsonAdapterFactory is built, so Kotlin
 * classes are handled by reflection. A caller passing its own Moshi must be able to adapt the same
 * request and response types.
 */
class PortalRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Adapters are created once in the constructor and reused for every request, not looked up on
     * each call.
     */
    private val requestOtpAdapter = moshi.adapter(RequestOtpRequest::class.java)
    private val verifyOtpAdapter = moshi.adapter(VerifyOtpRequest::class.java)
    private val requestDocumentAccessAdapter = moshi.adapter(RequestDocumentAccessRequest::class.java)
    private val createClaimAdapter = moshi.adapter(CreateClaimRequest::class.java)

    /**
     * List::class.java alone loses its element type to erasure, so list endpoints pass these types
     * as responseParameterizedType to decode each element.
     */
    private val assetListType = Types.newParameterizedType(List::class.java, NomineeAssetView::class.java)
    private val documentAccessListType = Types.newParameterizedType(List::class.java, DocumentAccessRequestDTO::class.java)
    private val claimListType = Types.newParameterizedType(List::class.java, ClaimDTO::class.java)
    private val verificationMethodListType = Types.newParameterizedType(List::class.java, VerificationMethod::class.java)

    private val representativeOtpAdapter = moshi.adapter(RepresentativeOtpRequest::class.java)
    private val representativeVerifyAdapter = moshi.adapter(RepresentativeVerifyOtpRequest::class.java)

    /**
     * Only asks for a code and returns Unit, so no session is stored here; the session comes from
     * verifyOtp.
     */
    fun requestOtp(request: RequestOtpRequest): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.requestOtp,
                responseType = Unit::class.java,
                bodyJson = requestOtpAdapter.toJson(request),
            ),
        )

    /**
     * The token is persisted only on Success, and the request's deviceFingerprint is kept with it.
     * A Success therefore means the session was both granted and saved.
     */
    fun verifyOtp(request: VerifyOtpRequest): ApiResult<NomineeSessionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.verifyOtp,
                responseType = NomineeSessionResponse::class.java,
                bodyJson = verifyOtpAdapter.toJson(request),
            ),
        ).storePortalSession(request.deviceFingerprint)

    /**
     * Uses the Auth endpoint group rather than NomineePortal, with no request body.
     */
    fun verificationMethods(): ApiResult<List<VerificationMethod>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.verificationMethods,
                responseType = List::class.java,
                responseParameterizedType = verificationMethodListType,
            ),
        )

    /**
     * Builds the RepresentativeOtpRequest from the bare id, so callers pass only representativeId.
     */
    fun requestRepresentativeOtp(representativeId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.representativeRequestOtp,
                responseType = Unit::class.java,
                bodyJson = representativeOtpAdapter.toJson(RepresentativeOtpRequest(representativeId)),
            ),
        )

    /**
     * Follows the same storing rule as verifyOtp but uses the representative endpoint and adapter,
     * so a representative login also becomes a Portal session.
     */
    fun verifyRepresentativeOtp(request: RepresentativeVerifyOtpRequest): ApiResult<NomineeSessionResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.representativeVerifyOtp,
                responseType = NomineeSessionResponse::class.java,
                bodyJson = representativeVerifyAdapter.toJson(request),
            ),
        ).storePortalSession(request.deviceFingerprint)

    /**
     * Failure and any other non-Success result pass through untouched. On Success, the bearer
     * token from value.token is saved, and the result is replaced with a Failure carrying a fixed
     * message if storage does not confirm.
     */
    private fun ApiResult<NomineeSessionResponse>.storePortalSession(
        deviceFingerprint: String?,
    ): ApiResult<NomineeSessionResponse> = when (this) {
        is ApiResult.Success -> {
            // runCatching turns an exception from save into a false result, so a storage error
            // never escapes the repository and is reported as an ApiResult.Failure.
            val saved = runCatching {
                sessionStore.save(
                    kind = SessionKind.Portal,
                    tokens = StoredBearerTokens(
                        accessToken = value.token,
                        deviceFingerprint = deviceFingerprint?.takeIf { it.isNotBlank() },
                    ),
                )
            }.getOrDefault(false)
            // The original Success object is returned unchanged only when save returned true. For
            // example, save returning false yields Failure("Unable to store nominee portal
            // session").
            if (saved) this else ApiResult.Failure("Unable to store nominee portal session")
        }

        else -> this
    }

    /**
     * Unlike the other list methods, this builds its Playbook list type on every call instead of
     * holding it in a field; the decoding is the same.
     */
    fun playbooks(): ApiResult<List<Playbook>> {
        val type = Types.newParameterizedType(List::class.java, Playbook::class.java)
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.playbooks,
                responseType = List::class.java,
                responseParameterizedType = type,
            ),
        )
    }

    fun dashboard(): ApiResult<NomineeDashboardResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.dashboard,
                responseType = NomineeDashboardResponse::class.java,
            ),
        )

    fun assets(): ApiResult<List<NomineeAssetView>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.assets,
                responseType = List::class.java,
                responseParameterizedType = assetListType,
            ),
        )

    fun legacy(): ApiResult<NomineeLegacyRelease> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.legacy,
                responseType = NomineeLegacyRelease::class.java,
            ),
        )

    fun graph(): ApiResult<NomineeGraphResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.graph,
                responseType = NomineeGraphResponse::class.java,
            ),
        )

    fun workflowStatus(): ApiResult<WorkflowStatusResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.workflowStatus,
                responseType = WorkflowStatusResponse::class.java,
            ),
        )

    /**
     * Sends no body and reads the response as a plain String.
     */
    fun startVerification(): ApiResult<String> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.startVerification,
                responseType = String::class.java,
            ),
        )

    /**
     * Sends the bytes as the part named "file", with extra form fields built per upload and
     * decoded as a String.
     */
    fun uploadVerificationDocument(upload: PortalVerificationDocumentUpload): ApiResult<String> =
        apiClient.executeMultipart(
            request = MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.uploadVerificationDocument,
                responseType = String::class.java,
            ),
            upload = MultipartUpload(
                filePartName = "file",
                fileName = upload.fileName,
                mimeType = upload.mimeType,
                bytes = upload.bytes,
                fields = buildMap {
                    // docType is added only when present, so a null docType leaves the field out
                    // entirely rather than sending an empty value.
                    upload.docType?.let { put("docType", it) }
                    // The consent flag is always sent, as the text "true" or "false".
                    put("aiScreeningConsent", upload.aiScreeningConsent.toString())
                },
            ),
        )

    /**
     * Returns the single created access request, while documentAccessStatus returns the whole
     * list.
     */
    fun requestDocumentAccess(request: RequestDocumentAccessRequest): ApiResult<DocumentAccessRequestDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.requestDocumentAccess,
                responseType = DocumentAccessRequestDTO::class.java,
                bodyJson = requestDocumentAccessAdapter.toJson(request),
            ),
        )

    fun documentAccessStatus(): ApiResult<List<DocumentAccessRequestDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.documentAccessStatus,
                responseType = List::class.java,
                responseParameterizedType = documentAccessListType,
            ),
        )

    fun listClaims(): ApiResult<List<ClaimDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.claims,
                responseType = List::class.java,
                responseParameterizedType = claimListType,
            ),
        )

    fun createClaim(request: CreateClaimRequest): ApiResult<ClaimDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.createClaim,
                responseType = ClaimDTO::class.java,
                bodyJson = createClaimAdapter.toJson(request),
            ),
        )

    /**
     * The claim id is placed in the endpoint through claimDetail, and no body is sent.
     */
    fun claim(claimId: String): ApiResult<ClaimDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.claimDetail(claimId),
                responseType = ClaimDTO::class.java,
            ),
        )

    /**
     * Shares the upload type with verification documents but sends only docType as an extra field,
     * never aiScreeningConsent. The response is the claim as a ClaimDTO.
     */
    fun uploadClaimDocument(claimId: String, upload: PortalVerificationDocumentUpload): ApiResult<ClaimDTO> =
        apiClient.executeMultipart(
            request = MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.uploadClaimDocument(claimId),
                responseType = ClaimDTO::class.java,
            ),
            upload = MultipartUpload(
                filePartName = "file",
                fileName = upload.fileName,
                mimeType = upload.mimeType,
                bytes = upload.bytes,
                fields = buildMap {
                    upload.docType?.let { put("docType", it) }
                },
            ),
        )

    /**
     * Submission carries no body; the claim id in the endpoint is the only input, and the updated
     * ClaimDTO is returned.
     */
    fun submitClaim(claimId: String): ApiResult<ClaimDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.submitClaim(claimId),
                responseType = ClaimDTO::class.java,
            ),
        )
}
