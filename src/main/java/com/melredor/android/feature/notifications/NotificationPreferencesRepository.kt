/*
 * Fetches and changes notification preferences through the shared API client. A read calls the
 * catalog's mine endpoint, while an update sends a JSON body built by a Moshi adapter. Both expect
 * a NotificationPreferences response.
 */
package com.melredor.android.feature.notifications

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Reads and updates the user's notification delivery preferences on the backend.
 */
class NotificationPreferencesRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    /**
     * The adapter is built once for each repository from the injected or default Moshi instance.
     * Its Kotlin reflection factory lets it map the data class's nullable properties, each of
     * which has a default.
     */
    private val prefsAdapter = moshi.adapter(NotificationPreferences::class.java)

    fun getPreferences(): ApiResult<NotificationPreferences> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.NotificationPreferences.mine, NotificationPreferences::class.java)
    )

    /**
     * Null properties in changes are skipped during serialization, so the request body holds only
     * the non-null fields.
     */
    fun updatePreferences(changes: NotificationPreferences): ApiResult<NotificationPreferences> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NotificationPreferences.update,
            responseType = NotificationPreferences::class.java,
            bodyJson = prefsAdapter.toJson(changes)
        )
    )
}
