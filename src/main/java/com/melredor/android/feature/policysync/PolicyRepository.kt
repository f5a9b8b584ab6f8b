/*
 * Wraps MelreDorApiClient calls for policies and claims. Each public method builds a
 * MelreDorApiRequest from a MelreDorEndpointCatalog endpoint and returns the client's ApiResult
 * unchanged. Paged lists send page and size as query strings, along with a Moshi parameterized
 * Page type so the items decode as PolicyDTO or ClaimStatusDTO. Writes serialize their request
 * into bodyJson with prebuilt adapters. The owner variants take the user id from the stored owner
 * token's subject; without an owner session they return an authentication Failure and make no
 * request.
 */
package com.melredor.android.feature.policysync

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.Page
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class PolicyRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Page::class.java alone loses its element type to erasure, so this full type is passed as
     * responseParameterizedType alongside it.
     */
    private val policyPageType = Types.newParameterizedType(Page::class.java, PolicyDTO::class.java)
    private val claimPageType = Types.newParameterizedType(Page::class.java, ClaimStatusDTO::class.java)
    /**
     * Both adapters are built once per repository and reused for every request body.
     */
    private val addPolicyAdapter = moshi.adapter(AddPolicyRequest::class.java)
    private val fileClaimAdapter = moshi.adapter(FileClaimRequest::class.java)

    /**
     * With the defaults, the query is page=0 and size=50.
     */
    fun listForUser(userId: String, page: Int = 0, size: Int = 50): ApiResult<Page<PolicyDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.forUser(userId),
                responseType = Page::class.java,
                responseParameterizedType = policyPageType,
                queryParameters = mapOf("page" to page.toString(), "size" to size.toString()),
            ),
        )

    /**
     * The copy replaces any userId already in the request with the argument, so the body always
     * carries the id the caller passed.
     */
    fun addPolicy(userId: String, request: AddPolicyRequest): ApiResult<PolicyDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.create,
                responseType = PolicyDTO::class.java,
                bodyJson = addPolicyAdapter.toJson(request.copy(userId = userId)),
            ),
        )

    fun getPolicy(policyId: String): ApiResult<PolicyDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.item(policyId),
                responseType = PolicyDTO::class.java,
            ),
        )

    /**
     * The Unit response type means callers learn only whether the sync succeeded or failed.
     */
    fun sync(policyId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.sync(policyId),
                responseType = Unit::class.java,
            ),
        )

    fun listClaims(policyId: String, page: Int = 0, size: Int = 50): ApiResult<Page<ClaimStatusDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.claims(policyId),
                responseType = Page::class.java,
                responseParameterizedType = claimPageType,
                queryParameters = mapOf("page" to page.toString(), "size" to size.toString()),
            ),
        )

    /**
     * Unlike addPolicy, the request is serialized as given, and policyId travels only in the
     * endpoint path.
     */
    fun fileClaim(policyId: String, request: FileClaimRequest): ApiResult<ClaimStatusDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.fileClaim(policyId),
                responseType = ClaimStatusDTO::class.java,
                bodyJson = fileClaimAdapter.toJson(request),
            ),
        )

    fun getClaim(claimId: String): ApiResult<ClaimStatusDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Policies.claim(claimId),
                responseType = ClaimStatusDTO::class.java,
            ),
        )

    /**
     * Resolves the owner's id and then delegates to listForUser with the same paging.
     */
    fun listCurrentOwner(page: Int = 0, size: Int = 50): ApiResult<Page<PolicyDTO>> =
        withOwnerId { listForUser(it, page, size) }

    fun addPolicyForCurrentOwner(request: AddPolicyRequest): ApiResult<PolicyDTO> =
        withOwnerId { addPolicy(it, request) }

    // Subject of the stored owner access token, or null without an owner session.
    private fun ownerId(): String? = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * When ownerId() is null, block never runs and the caller gets a Failure in
     * ErrorCategory.Authentication instead.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(block) ?: ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
}
