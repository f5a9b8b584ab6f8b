/*
 * Reads owner-scoped analytics (risk breakdown, risk history and the event feed) through the API
 * client. Each call first takes the owner subject from the session store. When that is absent, it
 * returns an authentication failure without building a request. Otherwise it targets the catalogue
 * endpoint for that owner, adds clamped query parameters and returns the client's result
 * unchanged.
 */
package com.melredor.android.feature.analytics

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.ownerSubject

/**
 * Owner-scoped analytics reads. The owner subject id is always derived
 * from the current session.
 */
class AnalyticsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
) {
    fun risk(): ApiResult<UserRiskBreakdown> {
        val owner = sessionStore.ownerSubject()
            ?: return sessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Analytics.risk(owner),
                responseType = UserRiskBreakdown::class.java,
            ),
        )
    }

    /**
     * Days are clamped to 1..365 before sending, so 0 becomes 1 and 400 becomes 365.
     */
    fun riskHistory(days: Int = 30): ApiResult<UserRiskHistory> {
        val owner = sessionStore.ownerSubject() ?: return sessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Analytics.riskHistory(owner),
                responseType = UserRiskHistory::class.java,
                queryParameters = mapOf("days" to days.coerceIn(1, 365).toString()),
            ),
        )
    }

    fun events(limit: Int = AnalyticsEventTypes.DEFAULT_LIMIT, eventType: String? = null): ApiResult<UserAnalyticsEvents> {
        val owner = sessionStore.ownerSubject() ?: return sessionRequired()
        val query = buildMap<String, String> {
            // The limit is clamped to 1..MAX_LIMIT, so 0 becomes 1 and 1000 becomes 500. A given
            // event type is also trimmed and upper-cased, so " login_failed " is sent as
            // LOGIN_FAILED.
            put("limit", limit.coerceIn(1, AnalyticsEventTypes.MAX_LIMIT).toString())
            // Only pass the type filter through when a non-blank one was given.
            eventType?.trim()?.takeIf { it.isNotEmpty() }?.let { put("eventType", it.uppercase()) }
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Analytics.events(owner),
                responseType = UserAnalyticsEvents::class.java,
                queryParameters = query,
            ),
        )
    }

    /**
     * Generic so each public method can return it as its own result type.
     */
    private fun <T> sessionRequired(): ApiResult<T> =
        ApiResult.Failure(
            message = "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )
}
