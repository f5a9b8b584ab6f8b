/*
 * Sends the recovery calls through the shared API client. Each method pairs an endpoint from the
 * catalog with the response class to decode and, when the call has a body, JSON written by one of
 * the adapters built at construction. Several methods check their input locally first and return
 * an ApiResult.Failure without calling the endpoint they wrap. Registering contacts can make a
 * second request before its own, because it may fetch the current contacts to compare armed
 * counts.
 */
package com.melredor.android.feature.recovery

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * With no Moshi supplied, a builder with KotlinJsonAdapterFactory is used, so Kotlin data classes
 * are read and written by reflection, constructor defaults included.
 */
class RecoveryRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build(),
) {
    /**
     * Each adapter is created once and reused by every call; only request bodies are serialized
     * here, while response types go to the client as classes.
     */
    private val registerAdapter = moshi.adapter(RegisterRecoveryContactsRequest::class.java)
    private val initiateAdapter = moshi.adapter(RecoveryInitiateRequest::class.java)
    private val verifyAdapter = moshi.adapter(RecoveryVerifyRequest::class.java)
    private val reconstructionAdapter = moshi.adapter(ClientReconstructionRequest::class.java)
    private val completionAdapter = moshi.adapter(RecoveryCompletionRequest::class.java)
    private val approvalAdapter = moshi.adapter(ContactApprovalRequest::class.java)

    /** Whether this account can start a recovery. */
    fun eligibility(): ApiResult<RecoveryEligibility> = apiClient.execute(
        MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.Recovery.eligibility, RecoveryEligibility::class.java),
    )

    /** Remove one recovery contact. */
    fun removeContact(contactId: String): ApiResult<RemoveRecoveryContactResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.removeContact(contactId),
                RemoveRecoveryContactResponse::class.java,
            ),
        )

    /**
     * Save the contact set in [request], unless [disarmRefusal] refuses it first.
     */
    fun registerContacts(request: RegisterRecoveryContactsRequest): ApiResult<RegisterRecoveryContactsResponse> {
        // A non-null refusal ends the call here, so the contact set is not sent.
        disarmRefusal(request)?.let { return it }

        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.registerContacts,
                RegisterRecoveryContactsResponse::class.java,
                bodyJson = registerAdapter.toJson(request),
            ),
        )
    }

    /**
     * Refuse a contact set that would leave fewer contacts armed than are armed now.
     *
     * If the current contacts can't be fetched, the request is refused as well, so nothing is saved
     * without the check.
     */
    private fun disarmRefusal(request: RegisterRecoveryContactsRequest): ApiResult.Failure? {
        val armed = request.contacts.count { it.isArmed() }
        // Every contact in the request stays armed, so nothing is disarmed by it.
        if (armed == request.contacts.size) return null

        // Only reached when at least one contact in the request is unarmed; this lookup is a
        // separate request made before the save.
        val existing = listContacts()
        // A failed lookup becomes the refusal itself, with the lookup's own message after a fixed
        // prefix.
        if (existing is ApiResult.Failure) {
            return ApiResult.Failure(
                "Couldn't check your existing recovery contacts, so nothing was saved: " +
                    (existing as ApiResult.Failure).message,
            )
        }
        // The baseline is the server's armedCount, not the number of contacts it lists.
        val before = (existing as ApiResult.Success).value.armedCount

        // Example: 3 contacts with 2 armed, and the server reports 3 armed now; 2 < 3, so the set
        // is refused. If the server reports 2, the save goes ahead.
        if (armed >= before) return null

        return ApiResult.Failure(
            "Saving this contact set would leave $armed of your $before armed contacts holding a " +
                "piece of your key. Re-arm your contacts as part of the change so each of them gets a " +
                "new share and a new phrase.",
        )
    }

    /** The user's current recovery contacts. */
    fun listContacts(): ApiResult<RecoveryContactsResponse> = apiClient.execute(
        MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.Recovery.contacts, RecoveryContactsResponse::class.java),
    )

    /**
     * Posts the initiate request as JSON with no local checks.
     */
    fun initiate(request: RecoveryInitiateRequest): ApiResult<RecoveryInitiateResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Recovery.initiate,
            RecoveryInitiateResponse::class.java,
            bodyJson = initiateAdapter.toJson(request),
        ),
    )

    fun verify(request: RecoveryVerifyRequest): ApiResult<RecoveryVerifyResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Recovery.verify,
            RecoveryVerifyResponse::class.java,
            bodyJson = verifyAdapter.toJson(request),
        ),
    )

    /**
     * Only the id is passed to the catalog to build the endpoint; no body is sent.
     */
    fun status(requestId: String): ApiResult<RecoveryStatusResponse> = apiClient.execute(
        MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.Recovery.status(requestId), RecoveryStatusResponse::class.java),
    )

    fun releasedShareEnvelopes(requestId: String): ApiResult<ReleasedShareEnvelopesResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Recovery.releasedShares(requestId),
            ReleasedShareEnvelopesResponse::class.java,
        ),
    )

    fun recordClientReconstruction(
        requestId: String,
        request: ClientReconstructionRequest,
    ): ApiResult<RecoveryReconstructionResponse> {
        // Both fields must be non-blank before the call. The commitment is checked first, so when
        // both are missing only "recovered key commitment is required." comes back.
        blankProofFailure(request.recoveredKeyCommitment, label = "recovered key commitment")?.let { return it }
        blankProofFailure(request.reconstructionProof, label = "reconstruction proof")?.let { return it }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.reconstruct(requestId),
                RecoveryReconstructionResponse::class.java,
                bodyJson = reconstructionAdapter.toJson(request),
            ),
        )
    }

    fun complete(
        requestId: String,
        request: RecoveryCompletionRequest,
    ): ApiResult<RecoveryCompleteResponse> {
        // Same rule as reconstruction: the envelope ref is checked before the rewrap proof, and
        // the first blank one stops the call.
        blankProofFailure(request.clientRewrapEnvelopeRef, label = "client rewrap envelope ref")?.let { return it }
        blankProofFailure(request.clientRewrapProof, label = "client rewrap proof")?.let { return it }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.complete(requestId),
                RecoveryCompleteResponse::class.java,
                bodyJson = completionAdapter.toJson(request),
            ),
        )
    }

    /**
     * The token is the only input and no body is sent.
     */
    fun approvalChallenge(approvalToken: String): ApiResult<ContactApprovalChallengeResponse> {
        // The token comes out of an emailed link and is put into a URL path, so a token with path
        // separators or dot segments is refused before any request is made.
        malformedTokenFailure(approvalToken)?.let { return it }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.approvalChallenge(approvalToken),
                ContactApprovalChallengeResponse::class.java,
            ),
        )
    }

    fun approve(
        approvalToken: String,
        request: ContactApprovalRequest,
    ): ApiResult<ContactApprovalResponse> {
        // The token is checked before the envelope, so a bad link reports the link message even
        // when the envelope is missing too.
        malformedTokenFailure(approvalToken)?.let { return it }
        // A declined request may leave the envelope out; only an approval needs a non-blank
        // releasedShareEnvelope, so approved=true with "  " is refused here.
        if (request.approved && request.releasedShareEnvelope.isNullOrBlank()) {
            return ApiResult.Failure("An approval must carry the released share.")
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Recovery.approve(approvalToken),
                ContactApprovalResponse::class.java,
                bodyJson = approvalAdapter.toJson(request),
            ),
        )
    }

    private fun malformedTokenFailure(approvalToken: String): ApiResult.Failure? {
        // Surrounding whitespace is ignored for the check, so " abc " passes while "  " is refused
        // as empty.
        val trimmed = approvalToken.trim()
        // Dot segments are refused only when they are the whole token: ".." fails, while "a..b"
        // and "..x" pass. Any forward or back slash fails.
        return if (trimmed.isEmpty() ||
            trimmed.any { it == '/' || it == '\\' } ||
            trimmed == "." ||
            trimmed == ".."
        ) {
            ApiResult.Failure("That doesn't look like an approval link. Open the one you were emailed.")
        } else {
            null
        }
    }

    /**
     * Null, empty and whitespace-only values all fail, and the label starts the message, as in
     * "client rewrap proof is required."
     */
    private fun blankProofFailure(value: String?, label: String): ApiResult.Failure? =
        if (value.isNullOrBlank()) ApiResult.Failure("$label is required.") else null
}
