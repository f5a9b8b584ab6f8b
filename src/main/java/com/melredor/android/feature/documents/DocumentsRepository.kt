/*
 * Wraps the document, room, access-rule, upload and lifecycle endpoints as methods that each
 * return an ApiResult from MelreDorApiClient. Each method builds one MelreDorApiRequest from a
 * catalog endpoint, the expected response type and, where needed, a JSON body serialized by a
 * Moshi adapter created once in the constructor. Upload-URL, multipart-init, save, update and
 * delete calls first ask DocumentRuntimeWritePolicy about the current platform configuration and
 * return its failure without contacting the server. When the server rejects one of those calls,
 * the result passes through refreshOnRuntimeGateFailure, which fires the stale-configuration
 * callback for runtime-gate categories. List endpoints pass a parameterized type so that each
 * element decodes to its own class.
 */
package com.melredor.android.feature.documents

import com.melredor.android.core.documents.DocumentRuntimeWritePolicy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.vault.AccessRuleRequest
import com.melredor.android.feature.vault.AccessRuleResponse
import com.melredor.android.feature.vault.DocumentVersionResponse
import com.melredor.android.feature.vault.VersionHistory
import com.melredor.android.feature.vault.VersionRow
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Holds no mutable state beyond the adapters and types built at construction, so one instance can
 * serve many calls. The platformConfiguration lambda is called again on every gated write, so each
 * check sees the configuration current at that moment rather than a snapshot taken when the
 * repository was created.
 */
class DocumentsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    // Checked before document writes.
    private val platformConfiguration: () -> PlatformConfiguration = { PlatformConfiguration.safeDefault },
    // Called when a write is rejected by a runtime gate.
    private val onRuntimeConfigurationStale: () -> Unit = {},
) {
    // These are built once and reused for every request. Because of generic erasure,
    // List::class.java alone cannot say what the elements are, so list endpoints pass these types
    // as responseParameterizedType so Moshi can pick the element adapter.
    private val summaryListType = Types.newParameterizedType(List::class.java, DocumentSummary::class.java)
    // Used only by listTypes; every list type here pairs with a responseType of List::class.java
    // in the request.
    private val typeDefListType = Types.newParameterizedType(List::class.java, DocumentTypeDef::class.java)
    private val duplicateGroupListType =
        Types.newParameterizedType(List::class.java, DocumentDuplicateGroup::class.java)
    // The injected moshi is used only to build these adapters and is not kept as a property, so a
    // Moshi with custom adapters must be supplied at construction.
    private val multipartInitAdapter = moshi.adapter(MultipartUploadInitRequest::class.java)
    private val multipartCompleteAdapter = moshi.adapter(MultipartUploadCompleteRequest::class.java)
    private val manifestAdapter = moshi.adapter(DownloadManifestRequest::class.java)
    private val uploadUrlAdapter = moshi.adapter(UploadUrlRequest::class.java)
    private val saveAdapter = moshi.adapter(SaveDocumentRequest::class.java)
    private val updateAdapter = moshi.adapter(UpdateDocumentRequest::class.java)
    private val accessRuleListType =
        Types.newParameterizedType(List::class.java, AccessRuleResponse::class.java)
    private val accessRuleAdapter = moshi.adapter(AccessRuleRequest::class.java)
    private val versionListType =
        Types.newParameterizedType(List::class.java, DocumentVersionResponse::class.java)
    private val roomCommentListType =
        Types.newParameterizedType(List::class.java, OwnerRoomCommentResponse::class.java)
    private val roomReviewListType =
        Types.newParameterizedType(List::class.java, OwnerRoomReviewResponse::class.java)
    private val roomAuditListType =
        Types.newParameterizedType(List::class.java, OwnerRoomAuditEntry::class.java)
    private val roomCommentAdapter = moshi.adapter(OwnerRoomCommentRequest::class.java)
    private val roomReviewAdapter = moshi.adapter(OwnerRoomReviewRequest::class.java)
    private val lifecycleAdapter = moshi.adapter(PatchDocumentLifecycleRequest::class.java)

    /** Room comments for [documentId]'s [recipientId] room. */
    fun listRoomComments(
        documentId: String,
        recipientId: String,
    ): ApiResult<List<OwnerRoomCommentResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.roomComments(documentId, recipientId),
            responseType = List::class.java,
            responseParameterizedType = roomCommentListType,
        ),
    )

    // The comment body is taken as ciphertext already produced by the caller and is wrapped
    // unchanged in OwnerRoomCommentRequest; no encryption or validation happens here.
    fun addRoomComment(
        documentId: String,
        recipientId: String,
        ciphertext: String,
    ): ApiResult<OwnerRoomCommentResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.addRoomComment(documentId, recipientId),
            responseType = OwnerRoomCommentResponse::class.java,
            bodyJson = roomCommentAdapter.toJson(OwnerRoomCommentRequest(ciphertext)),
        ),
    )

    // Sends no body; the comment to withdraw is identified only through the endpoint built from
    // the three ids, and the response decodes as the comment.
    fun withdrawRoomComment(
        documentId: String,
        recipientId: String,
        commentId: String,
    ): ApiResult<OwnerRoomCommentResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.withdrawRoomComment(
                documentId, recipientId, commentId,
            ),
            responseType = OwnerRoomCommentResponse::class.java,
        ),
    )

    /** Review history for [documentId]'s [recipientId] room. */
    fun listRoomReviews(
        documentId: String,
        recipientId: String,
    ): ApiResult<List<OwnerRoomReviewResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.roomReviews(documentId, recipientId),
            responseType = List::class.java,
            responseParameterizedType = roomReviewListType,
        ),
    )

    // The decision string is forwarded without checking its value. With Moshi's default settings,
    // a null note is left out of the JSON rather than written as null.
    fun recordRoomReview(
        documentId: String,
        recipientId: String,
        decision: String,
        note: String?,
    ): ApiResult<OwnerRoomReviewResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.recordRoomReview(documentId, recipientId),
            responseType = OwnerRoomReviewResponse::class.java,
            bodyJson = roomReviewAdapter.toJson(OwnerRoomReviewRequest(decision, note)),
        ),
    )

    // Decoded through roomAuditListType, so each entry becomes an OwnerRoomAuditEntry rather than
    // a map.
    fun roomAudit(
        documentId: String,
        recipientId: String,
    ): ApiResult<List<OwnerRoomAuditEntry>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.roomAudit(documentId, recipientId),
            responseType = List::class.java,
            responseParameterizedType = roomAuditListType,
        ),
    )

    /** The version history off the wire, transformed to display rows by [VersionHistory]. */
    fun listVersions(documentId: String): ApiResult<List<VersionRow>> {
        // The explicit type argument is needed because nothing later in the method fixes the
        // generic type of execute.
        val loaded = apiClient.execute<List<DocumentVersionResponse>>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Documents.versions(documentId),
                responseType = List::class.java,
                responseParameterizedType = versionListType,
            ),
        )
        // A failure passes through unchanged, so VersionHistory.ofDocument only ever receives a
        // successfully decoded list.
        return when (loaded) {
            is ApiResult.Success -> ApiResult.Success(VersionHistory.ofDocument(loaded.value))
            is ApiResult.Failure -> loaded
        }
    }

    // Unlike deleteDocument, archive is not checked by DocumentRuntimeWritePolicy and does not
    // trigger the stale-configuration callback.
    fun archive(documentId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.archive(documentId),
            responseType = Unit::class.java,
        ),
    )

    // Rules decode through accessRuleListType; none of the access-rule methods is gated by the
    // write policy.
    fun listAccessRules(documentId: String): ApiResult<List<AccessRuleResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.accessRules(documentId),
            responseType = List::class.java,
            responseParameterizedType = accessRuleListType,
        ),
    )

    // The caller's AccessRuleRequest is serialized as given; no local checks are made.
    fun createAccessRule(
        documentId: String,
        request: AccessRuleRequest,
    ): ApiResult<AccessRuleResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.createAccessRule(documentId),
            responseType = AccessRuleResponse::class.java,
            bodyJson = accessRuleAdapter.toJson(request),
        ),
    )

    // Sends no body; the recipient to approve is identified only through the endpoint path.
    fun approveAccessRule(
        documentId: String,
        recipientId: String,
    ): ApiResult<AccessRuleResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.approveAccessRule(documentId, recipientId),
            responseType = AccessRuleResponse::class.java,
        ),
    )

    // Expects no meaningful response body, hence the Unit response type.
    fun revokeAccessRule(
        documentId: String,
        recipientId: String,
    ): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.revokeAccessRule(documentId, recipientId),
            responseType = Unit::class.java,
        ),
    )

    // Gated as a create: a local denial returns before any request is sent, and the server result
    // then goes through the runtime-gate check.
    fun getUploadUrl(request: UploadUrlRequest): ApiResult<UploadUrlResponse> {
        // A non-null result is a ready-made failure returned as is, so neither the network nor
        // onRuntimeConfigurationStale is touched in that case.
        val denied = DocumentRuntimeWritePolicy.requireCreateAllowed(platformConfiguration())
        if (denied != null) return denied
        // The local check can pass while the server still refuses; a FeatureUnavailable or
        // FlowPaused failure here fires the callback so the configuration can be refreshed.
        return refreshOnRuntimeGateFailure(
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.uploadUrl,
                    responseType = UploadUrlResponse::class.java,
                    bodyJson = uploadUrlAdapter.toJson(request),
                ),
            ),
        )
    }

    // Of the multipart methods, only this one is checked against the write policy and the gate
    // callback; the part-URL, complete and abort requests go straight to the client.
    fun initMultipartUpload(request: MultipartUploadInitRequest): ApiResult<MultipartUploadInitResponse> {
        val denied = DocumentRuntimeWritePolicy.requireCreateAllowed(platformConfiguration())
        if (denied != null) return denied
        return refreshOnRuntimeGateFailure(
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.multipartInit,
                    responseType = MultipartUploadInitResponse::class.java,
                    bodyJson = multipartInitAdapter.toJson(request),
                ),
            ),
        )
    }

    // partNumber is placed in the endpoint without a range check here.
    fun multipartPartUrl(sessionId: String, partNumber: Int): ApiResult<MultipartPartUrlResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.multipartPartUrl(sessionId, partNumber),
            responseType = MultipartPartUrlResponse::class.java,
        ),
    )

    // The parts list is wrapped in MultipartUploadCompleteRequest as given; an empty list is not
    // rejected locally.
    fun completeMultipartUpload(
        sessionId: String,
        parts: List<CompletedPart>,
    ): ApiResult<MultipartUploadCompleteResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.multipartComplete(sessionId),
            responseType = MultipartUploadCompleteResponse::class.java,
            bodyJson = multipartCompleteAdapter.toJson(MultipartUploadCompleteRequest(parts)),
        ),
    )

    fun abortMultipartUpload(sessionId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.multipartAbort(sessionId),
            responseType = Unit::class.java,
        ),
    )

    /** Requests a download manifest for 1 to [DOWNLOAD_MANIFEST_MAX] documents. */
    fun downloadManifest(documentIds: List<String>): ApiResult<DownloadManifestResponse> =
        if (documentIds.isEmpty() || documentIds.size > DOWNLOAD_MANIFEST_MAX) {
            // For example, an empty list or 201 ids fails here with a Validation category and no
            // request, while exactly 200 ids are sent; duplicate ids are not removed.
            ApiResult.Failure(
                message = "A download manifest covers 1 to $DOWNLOAD_MANIFEST_MAX documents",
                category = ErrorCategory.Validation,
            )
        } else {
            // Only reached for 1 to DOWNLOAD_MANIFEST_MAX ids, which are serialized in the
            // caller's order.
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.downloadManifest,
                    responseType = DownloadManifestResponse::class.java,
                    bodyJson = manifestAdapter.toJson(DownloadManifestRequest(documentIds)),
                ),
            )
        }

    // A plain read with no parameters and no write-policy check.
    fun storageUsage(): ApiResult<StorageUsageResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.storageUsage,
            responseType = StorageUsageResponse::class.java,
        ),
    )

    // Create-gated like getUploadUrl; a server-side gate failure also fires the
    // stale-configuration callback.
    fun saveDocument(request: SaveDocumentRequest): ApiResult<DocumentSummary> {
        val denied = DocumentRuntimeWritePolicy.requireCreateAllowed(platformConfiguration())
        if (denied != null) return denied
        return refreshOnRuntimeGateFailure(
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.save,
                    responseType = DocumentSummary::class.java,
                    bodyJson = saveAdapter.toJson(request),
                ),
            ),
        )
    }

    // Shares summaryList with the expiring, expired, review, memories and search queries,
    // differing only in endpoint and query.
    fun listDocuments(): ApiResult<List<DocumentSummary>> = summaryList(MelreDorEndpointCatalog.Documents.list)

    fun getDownloadUrl(documentId: String): ApiResult<DownloadUrlResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.downloadUrl(documentId),
            responseType = DownloadUrlResponse::class.java,
        ),
    )

    // Uses the same create check as saveDocument rather than a separate update check.
    fun updateDocument(
        documentId: String,
        request: UpdateDocumentRequest,
    ): ApiResult<DocumentSummary> {
        // A denial from the create check blocks updates as well.
        val denied = DocumentRuntimeWritePolicy.requireCreateAllowed(platformConfiguration())
        if (denied != null) return denied
        return refreshOnRuntimeGateFailure(
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.update(documentId),
                    responseType = DocumentSummary::class.java,
                    bodyJson = updateAdapter.toJson(request),
                ),
            ),
        )
    }

    // The only method gated by requireDeleteAllowed, so delete can be allowed or refused
    // independently of creation.
    fun deleteDocument(documentId: String): ApiResult<OperationResponse> {
        val denied = DocumentRuntimeWritePolicy.requireDeleteAllowed(platformConfiguration())
        if (denied != null) return denied
        return refreshOnRuntimeGateFailure(
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Documents.delete(documentId),
                    responseType = OperationResponse::class.java,
                ),
            ),
        )
    }

    // A plain read of the integrity report with no write-policy check.
    fun getIntegrityReport(): ApiResult<VaultIntegrityReport> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.integrity,
            responseType = VaultIntegrityReport::class.java,
        ),
    )

    // For example, days = 30 sends days=30 as a query parameter, while null sends no days
    // parameter at all.
    fun listExpiring(days: Int? = null): ApiResult<List<DocumentSummary>> {
        val query = if (days != null) mapOf("days" to days.toString()) else emptyMap()
        return summaryList(MelreDorEndpointCatalog.Documents.expiring, query)
    }

    // Same decoding as listDocuments, with no query parameters.
    fun listExpired(): ApiResult<List<DocumentSummary>> = summaryList(MelreDorEndpointCatalog.Documents.expired)

    // Same summary decoding through summaryList.
    fun listNeedingReview(): ApiResult<List<DocumentSummary>> =
        summaryList(MelreDorEndpointCatalog.Documents.needsReview)

    // Same summary decoding through summaryList.
    fun listMemories(): ApiResult<List<DocumentSummary>> =
        summaryList(MelreDorEndpointCatalog.Documents.memories)

    // Each filter is optional, and the strings, including the expiry bounds, are forwarded without
    // format checks.
    fun search(
        docType: String? = null,
        group: String? = null,
        expiryFrom: String? = null,
        expiryTo: String? = null,
    ): ApiResult<List<DocumentSummary>> {
        // Only non-null filters become query entries; with every argument null the map is empty
        // and the search runs unfiltered.
        val query = buildMap {
            if (docType != null) put("docType", docType)
            if (group != null) put("group", group)
            if (expiryFrom != null) put("expiryFrom", expiryFrom)
            if (expiryTo != null) put("expiryTo", expiryTo)
        }
        return summaryList(MelreDorEndpointCatalog.Documents.search, query)
    }

    // Decoded through duplicateGroupListType, so each element is a DocumentDuplicateGroup.
    fun listDuplicates(): ApiResult<List<DocumentDuplicateGroup>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.duplicates,
            responseType = List::class.java,
            responseParameterizedType = duplicateGroupListType,
        ),
    )

    /** Marks the document's extraction as reviewed. */
    fun markExtractionReviewed(documentId: String): ApiResult<DocumentSummary> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.lifecycle(documentId),
            responseType = DocumentSummary::class.java,
            bodyJson = lifecycleAdapter.toJson(
                PatchDocumentLifecycleRequest(extractionStatus = "REVIEWED"),
            ),
        ),
    )

    // Decoded through typeDefListType, so each element is a DocumentTypeDef.
    fun listTypes(): ApiResult<List<DocumentTypeDef>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.types,
            responseType = List::class.java,
            responseParameterizedType = typeDefListType,
        ),
    )

    // Hits the same lifecycle endpoint as markExtractionReviewed but with a caller-built patch;
    // neither is checked by the write policy.
    fun patchLifecycle(
        documentId: String,
        patch: PatchDocumentLifecycleRequest,
    ): ApiResult<DocumentSummary> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.lifecycle(documentId),
            responseType = DocumentSummary::class.java,
            bodyJson = lifecycleAdapter.toJson(patch),
        ),
    )

    // The single place where DocumentSummary lists are requested; queryParameters defaults to
    // empty, so callers without filters send no query.
    private fun summaryList(
        endpoint: EndpointSpec,
        queryParameters: Map<String, String> = emptyMap(),
    ): ApiResult<List<DocumentSummary>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = endpoint,
            responseType = List::class.java,
            responseParameterizedType = summaryListType,
            queryParameters = queryParameters,
        ),
    )

    // Returns the result unchanged in every case; the only side effect is the callback.
    private fun <T> refreshOnRuntimeGateFailure(result: ApiResult<T>): ApiResult<T> {
        // A success, or a failure in any other category such as Validation, skips the callback;
        // the callback runs synchronously once per matching result before it is returned.
        if (result is ApiResult.Failure && result.category in RUNTIME_GATE_FAILURES) {
            onRuntimeConfigurationStale()
        }
        return result
    }

    companion object {
        /**
         * Public so that callers can cap selections to the same limit that downloadManifest
         * enforces.
         */
        const val DOWNLOAD_MANIFEST_MAX = 200

        /**
         * Only these two categories count as runtime-gate rejections that mark the platform
         * configuration as stale.
         */
        private val RUNTIME_GATE_FAILURES = setOf(ErrorCategory.FeatureUnavailable, ErrorCategory.FlowPaused)
    }
}
