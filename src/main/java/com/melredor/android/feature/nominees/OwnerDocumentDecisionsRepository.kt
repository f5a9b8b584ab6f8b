/*
 * Lists the document-access requests waiting on the owner and sends the owner's approve or deny
 * decision back through the shared API client. Approve and decline both go through decide, which
 * builds an ApproveDocumentAccessRequest body carrying the wire decision word. The JSON adapter
 * and the list type are built once per instance and hold no mutable state, so calls can come in
 * any order.
 */
package com.melredor.android.feature.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.portal.ApproveDocumentAccessRequest
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Document-access requests waiting on the owner's decision, and the calls that approve
 * or decline them.
 */
class OwnerDocumentDecisionsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Passed alongside the raw List class in pending() so each element of the response can be read
     * as a DocumentAccessRequestDTO.
     */
    private val listType = Types.newParameterizedType(List::class.java, DocumentAccessRequestDTO::class.java)
    private val decisionAdapter = moshi.adapter(ApproveDocumentAccessRequest::class.java)

    fun pending(): ApiResult<List<DocumentAccessRequestDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.ownerPendingDocumentAccess,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    /**
     * The reason is optional here and defaults to null.
     */
    fun approve(requestId: String, reason: String? = null): ApiResult<DocumentAccessRequestDTO> =
        decide(requestId, DECISION_APPROVE, reason)

    /** Declining always carries a reason. */
    fun decline(requestId: String, reason: String): ApiResult<DocumentAccessRequestDTO> =
        decide(requestId, DECISION_DENY, reason)

    /**
     * The reason is trimmed, and a blank one becomes null. For example "  " trims to "" and is
     * sent as null, so a blank reason produces the same body as no reason at all.
     */
    private fun decide(requestId: String, decision: String, reason: String?): ApiResult<DocumentAccessRequestDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.decideDocumentAccess,
                responseType = DocumentAccessRequestDTO::class.java,
                bodyJson = decisionAdapter.toJson(
                    ApproveDocumentAccessRequest(
                        requestId = requestId,
                        decision = decision,
                        reason = reason?.trim()?.ifEmpty { null },
                    ),
                ),
            ),
        )

    private companion object {
        /** The wire vocabulary for a decision. */
        const val DECISION_APPROVE = "APPROVE"
        const val DECISION_DENY = "DENY"
    }
}
