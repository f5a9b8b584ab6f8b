/*
 * Fetches and updates the signed-in owner's preferences through the API client, taking the owner
 * id from the subject of the stored owner session token. Both calls look up that id first, and
 * when there is no owner session or no subject they return an Authentication failure without
 * sending any request.
 */
package com.melredor.android.feature.preferences

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class PreferencesRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository and used by updatePreferences to turn each request into its JSON
     * body.
     */
    private val updateAdapter = moshi.adapter(UpdatePreferencesRequest::class.java)

    fun getPreferences(): ApiResult<UserPreferences> {
        val ownerId = ownerId() ?: return ownerSessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.OwnerProfile.preferences(ownerId),
                responseType = UserPreferences::class.java,
            ),
        )
    }

    fun updatePreferences(request: UpdatePreferencesRequest): ApiResult<UserPreferences> {
        val ownerId = ownerId() ?: return ownerSessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.OwnerProfile.updatePreferences(ownerId),
                responseType = UserPreferences::class.java,
                bodyJson = updateAdapter.toJson(request),
            ),
        )
    }

    /**
     * Returns null both when no owner session is stored and when the token yields no subject, and
     * callers treat either case as a missing session.
     */
    private fun ownerId(): String? {
        val token = sessionStore.read(SessionKind.Owner)?.accessToken ?: return null
        return jwtSubject(token)
    }

    /**
     * Internal, so other code in the same module can reach it, and it only delegates to
     * OwnerToken.subject.
     */
    internal fun jwtSubject(token: String): String? = OwnerToken.subject(token)

    private fun ownerSessionRequired(): ApiResult<UserPreferences> = ApiResult.Failure(
        message = "MelreDor owner session is required",
        category = ErrorCategory.Authentication,
    )
}
