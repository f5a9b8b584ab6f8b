/*
 * Wraps the escalation endpoints: each method builds a MelreDorApiRequest from
 * MelreDorEndpointCatalog, hands it to apiClient.execute and returns the ApiResult unchanged.
 * History and active take an explicit user id. The current-owner variants first read the owner
 * session from sessionStore and use its token subject as that id. When no owner session is
 * available, they return an Authentication failure before any request is sent.
 */
package com.melredor.android.feature.escalation

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Types

/**
 * Escalation events. The current-owner history/active calls use the
 * subject of the owner's access token as the user id.
 */
class EscalationRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
) {
    /**
     * Built once and reused by history and active; it is passed alongside the raw List class so
     * the element type EscalationEvent is carried with the request.
     */
    private val listType = Types.newParameterizedType(List::class.java, EscalationEvent::class.java)

    fun history(userId: String): ApiResult<List<EscalationEvent>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Escalation.history(userId), List::class.java, listType))

    fun active(userId: String): ApiResult<List<EscalationEvent>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Escalation.active(userId), List::class.java, listType))

    /** Cancel an escalation event; returns the updated event. */
    fun cancel(escalationId: String): ApiResult<EscalationEvent> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Escalation.cancel(escalationId), EscalationEvent::class.java),
        )

    /** Resolve an escalation event; returns the updated event. */
    fun resolve(escalationId: String): ApiResult<EscalationEvent> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Escalation.resolve(escalationId), EscalationEvent::class.java),
        )

    /**
     * Same as history, but for the signed-in owner; it fails with Authentication when there is no
     * owner session.
     */
    fun currentOwnerHistory(): ApiResult<List<EscalationEvent>> = withOwnerId { history(it) }

    fun currentOwnerActive(): ApiResult<List<EscalationEvent>> = withOwnerId { active(it) }

    /**
     * Yields null if there is no stored owner session, no access token, or OwnerToken.subject
     * returns null.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> {
        // Returns the failure without invoking block, so a missing owner never reaches the
        // network.
        val userId = ownerId()
            ?: return ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
        return block(userId)
    }
}
