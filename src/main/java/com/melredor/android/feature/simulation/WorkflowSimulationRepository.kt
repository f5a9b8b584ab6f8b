/*
 * Asks the API to simulate an owner workflow for the signed-in owner and returns the typed result.
 * The user id comes from the subject of the stored owner access token. That id travels with the
 * workflow type and inactivity days as query parameters.
 */
package com.melredor.android.feature.simulation

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore

class WorkflowSimulationRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
) {
    fun simulate(
        event: OwnerSimulationEvent,
        daysInactive: Int = 0,
    ): ApiResult<WorkflowSimulationResult> {
        val token = sessionStore.read(SessionKind.Owner)?.accessToken
        // If there is no owner session or token, or no subject is read from the token, this
        // returns an authentication Failure and makes no network call.
        val userId = token?.let { OwnerToken.subject(it) } ?: return ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
        // A negative daysInactive is clamped to zero, so -5 is sent as "0". The workflow type is
        // sent as the event's wire name.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Workflows.simulate,
                responseType = WorkflowSimulationResult::class.java,
                queryParameters = mapOf(
                    "workflowType" to event.wireName,
                    "userId" to userId,
                    "daysInactive" to daysInactive.coerceAtLeast(0).toString(),
                ),
            ),
        )
    }
}
