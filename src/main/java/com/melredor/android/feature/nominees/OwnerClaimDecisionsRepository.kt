/*
 * Sends owner-side claim requests through the shared API client and returns the ApiResult it
 * produces. Listing asks for claims as a parameterized List of ClaimDTO. Approve and reject both
 * go through one decision call whose JSON body comes from a Moshi adapter, and document reviews
 * build their body with a second adapter. Blank reason or notes text becomes null before
 * serialization.
 */
package com.melredor.android.feature.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.ClaimDoc
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.lang.reflect.ParameterizedType

/**
 * Owner-side claim endpoints: the claim decision queue, approve/reject decisions
 * and claim document reviews.
 */
class OwnerClaimDecisionsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * This is passed alongside the raw List class so the client can see the ClaimDTO element type,
     * which the erased class alone does not carry.
     */
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, ClaimDTO::class.java)
    /**
     * Both adapters are built once, at construction, from the injected Moshi and reused for every
     * request body.
     */
    private val decisionAdapter = moshi.adapter(ClaimDecisionRequest::class.java)
    private val reviewAdapter = moshi.adapter(ClaimDocumentReviewRequest::class.java)

    /**
     * The raw List class is cast to the generic list type, which is unchecked because generic
     * arguments are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    fun list(): ApiResult<List<ClaimDTO>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePortal.ownerClaimDecisions,
            responseType = List::class.java as Class<List<ClaimDTO>>,
            listType,
        ),
    )

    /**
     * An approval always sends a null reason.
     */
    fun approve(claimId: String): ApiResult<ClaimDTO> = decide(claimId, DECISION_APPROVE, reason = null)

    /**
     * The reason is trimmed, and text that is empty after trimming is sent as null, the same as an
     * approval.
     */
    fun reject(claimId: String, reason: String): ApiResult<ClaimDTO> = decide(claimId, DECISION_REJECT, reason)

    /**
     * Both decisions target the same per-claim endpoint and differ only in the decision string and
     * the reason.
     */
    private fun decide(claimId: String, decision: String, reason: String?): ApiResult<ClaimDTO> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePortal.decideClaim(claimId),
            responseType = ClaimDTO::class.java,
            bodyJson = decisionAdapter.toJson(
                ClaimDecisionRequest(decision = decision, reason = reason?.trim()?.ifEmpty { null }),
            ),
        ),
    )

    /** Reviews a claim document; notes are trimmed and sent only when non-blank. */
    fun reviewDocument(
        claimId: String,
        documentId: String,
        status: String,
        notes: String? = null,
    ): ApiResult<ClaimDoc> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineePortal.reviewClaimDocument(claimId, documentId),
            responseType = ClaimDoc::class.java,
            bodyJson = reviewAdapter.toJson(
                ClaimDocumentReviewRequest(verificationStatus = status, notes = notes?.trim()?.ifEmpty { null }),
            ),
        ),
    )

    /**
     * These are wire values: the decision strings used by approve and reject, and review statuses
     * callers can pass to reviewDocument.
     */
    companion object {
        const val DECISION_APPROVE = "APPROVE"
        const val DECISION_REJECT = "REJECT"
        const val REVIEW_VERIFIED = "VERIFIED"
        const val REVIEW_REJECTED = "REJECTED"
    }
}
