/*
 * Sends the trust endpoint calls for the signed-in owner and returns each reply as an ApiResult.
 * Every public method goes through withOwnerId, which reads the stored owner session and takes a
 * user id from its access token. The method then builds a MelreDorApiRequest from the catalog
 * endpoint, the expected response class and, where needed, a JSON body, and hands it to
 * apiClient.execute. Beyond the session store, the only state is the set of Moshi adapters built
 * when the repository is constructed.
 */
package com.melredor.android.feature.trusts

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

class TrustsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The raw List class carries no element type because of erasure, so this parameterized type
     * names TrustResponse as the element type for the list call.
     */
    private val listType = Types.newParameterizedType(List::class.java, TrustResponse::class.java)
    /**
     * Each adapter is built once per repository and reused for every call that sends that request
     * type as a body.
     */
    private val createAdapter = moshi.adapter(TrustCreateRequest::class.java)
    private val updateAdapter = moshi.adapter(TrustUpdateRequest::class.java)
    private val partyAdapter = moshi.adapter(TrustPartyRequest::class.java)
    private val assetAdapter = moshi.adapter(TrustAssetLinkRequest::class.java)

    /**
     * Sends no body. A missing owner session yields the authentication failure from withOwnerId
     * instead of a list.
     */
    fun list(): ApiResult<List<TrustResponse>> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(
            MelreDorEndpointCatalog.Trusts.list(userId),
            List::class.java,
            listType,
        ))
    }

    fun get(id: String): ApiResult<TrustResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.get(userId, id), TrustResponse::class.java))
    }

    fun create(request: TrustCreateRequest): ApiResult<TrustResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.create(userId), TrustResponse::class.java, bodyJson = createAdapter.toJson(request)))
    }

    fun update(id: String, request: TrustUpdateRequest): ApiResult<TrustResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.update(userId, id), TrustResponse::class.java, bodyJson = updateAdapter.toJson(request)))
    }

    /**
     * Sends no body and expects the trust itself back, not an OperationResponse.
     */
    fun dissolve(id: String): ApiResult<TrustResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.dissolve(userId, id), TrustResponse::class.java))
    }

    fun addParty(id: String, request: TrustPartyRequest): ApiResult<TrustPartyResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.addParty(userId, id), TrustPartyResponse::class.java, bodyJson = partyAdapter.toJson(request)))
    }

    /**
     * The removal calls, this one and unlinkAsset, expect an OperationResponse instead of the
     * changed trust.
     */
    fun removeParty(id: String, partyId: String): ApiResult<OperationResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.removeParty(userId, id, partyId), OperationResponse::class.java))
    }

    fun linkAsset(id: String, request: TrustAssetLinkRequest): ApiResult<TrustAssetLinkResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.linkAsset(userId, id), TrustAssetLinkResponse::class.java, bodyJson = assetAdapter.toJson(request)))
    }

    fun unlinkAsset(id: String, linkId: String): ApiResult<OperationResponse> = withOwnerId { userId ->
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Trusts.unlinkAsset(userId, id, linkId), OperationResponse::class.java))
    }

    /**
     * Returns null when no owner session or access token is stored. Otherwise it returns whatever
     * OwnerToken.subject yields from the token.
     */
    private fun ownerId(): String? = sessionStore.read(SessionKind.Owner)?.accessToken?.let { OwnerToken.subject(it) }

    // Runs the block with the owner's user id, or fails when no owner session is stored.
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> {
        val userId = ownerId()
        return if (userId == null) {
            // The block never runs on this path, so no request reaches apiClient.
            ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
        } else {
            block(userId)
        }
    }
}
