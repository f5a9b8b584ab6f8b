/*
 * Loads and saves the signed-in owner's disclosure policy through the API client. Both calls first
 * take the owner id from the stored owner session's access token via OwnerToken.subject, then
 * build an endpoint for that id. Without such a session they return a Failure and make no request.
 * Saving serialises the update request to JSON with Moshi and sends it as the body.
 */
package com.melredor.android.feature.disclosurepolicy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class DisclosurePolicyRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once, then reused by every update call.
     */
    private val updateAdapter = moshi.adapter(DisclosurePolicyUpdateRequest::class.java)

    fun get(): ApiResult<DisclosurePolicyView> = withOwnerId { ownerId ->
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.DisclosurePolicy.get(ownerId),
                responseType = DisclosurePolicyView::class.java,
            ),
        )
    }

    /** Saves the policy for the signed-in owner. */
    fun update(request: DisclosurePolicyUpdateRequest): ApiResult<DisclosurePolicyView> = withOwnerId { ownerId ->
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.DisclosurePolicy.update(ownerId),
                responseType = DisclosurePolicyView::class.java,
                bodyJson = updateAdapter.toJson(request),
            ),
        )
    }

    private inline fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> {
        // A missing session or access token returns here, so block never runs.
        val ownerId = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
            ?: return ApiResult.Failure("A MelreDor owner session is required")
        return block(ownerId)
    }
}
