/*
 * Exposes the legacy-graph routes of the MelreDor API, one call each for graph, findings,
 * simulation, conflicts and finding acknowledgement, each building a request from the endpoint
 * catalog for a given user id. Results come back as the client's ApiResult unchanged, except that
 * conflicts turns a 404 into an empty success. The currentOwner variants read the owner session,
 * use the access token's subject as the user id and delegate to the matching by-id call. Without
 * that id they return an Authentication failure and make no request.
 */
package com.melredor.android.feature.familygraph

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

class LegacyGraphRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once and shared by findings and conflicts, because List::class.java alone does not
     * carry the LegacyFinding element type.
     */
    private val findingListType: ParameterizedType =
        Types.newParameterizedType(List::class.java, LegacyFinding::class.java)
    /**
     * Serialises acknowledgement bodies with the constructor's Moshi, which by default includes
     * the Kotlin reflection adapter factory.
     */
    private val ackAdapter: JsonAdapter<FindingAckRequest> =
        moshi.adapter(FindingAckRequest::class.java)

    fun graph(userId: String): ApiResult<LegacyGraph> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyGraph.graph(userId),
                responseType = LegacyGraph::class.java,
            ),
        )

    fun findings(userId: String): ApiResult<List<LegacyFinding>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyGraph.findings(userId),
                responseType = List::class.java,
                responseParameterizedType = findingListType,
            ),
        )

    fun simulation(userId: String): ApiResult<LegacyPlanProjection> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyGraph.simulation(userId),
                responseType = LegacyPlanProjection::class.java,
            ),
        )

    fun conflicts(userId: String): ApiResult<List<LegacyFinding>> {
        val result: ApiResult<List<LegacyFinding>> = apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyGraph.conflicts(userId),
                responseType = List::class.java,
                responseParameterizedType = findingListType,
            ),
        )
        // A 404 from the conflicts route is treated as an empty list,
        // not a failure.
        return if ((result as? ApiResult.Failure)?.statusCode == HTTP_NOT_FOUND) {
            // Only the status code is checked, so any 404 becomes a success with no findings,
            // whatever its message.
            ApiResult.Success(emptyList())
        } else {
            // Successes and every other failure, including ones without a status code, pass
            // through as returned.
            result
        }
    }

    /**
     * The finding code goes into the endpoint path and the request becomes the JSON body; a Unit
     * response type means success carries no data.
     */
    fun ackFinding(
        userId: String,
        code: String,
        request: FindingAckRequest,
    ): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyGraph.ackFinding(userId, code),
                responseType = Unit::class.java,
                bodyJson = ackAdapter.toJson(request),
            ),
        )

    /** The signed-in owner's own graph. */
    fun currentOwnerGraph(): ApiResult<LegacyGraph> = withOwnerId { graph(it) }

    /** The signed-in owner's own findings. */
    fun currentOwnerFindings(): ApiResult<List<LegacyFinding>> = withOwnerId { findings(it) }

    /** The signed-in owner's own conflict-shaped findings. */
    fun currentOwnerConflicts(): ApiResult<List<LegacyFinding>> = withOwnerId { conflicts(it) }

    /** The signed-in owner's own simulation. */
    fun currentOwnerSimulation(): ApiResult<LegacyPlanProjection> = withOwnerId { simulation(it) }

    /** Acknowledges a finding on behalf of the signed-in owner. */
    fun ackCurrentOwnerFinding(
        code: String,
        request: FindingAckRequest,
    ): ApiResult<Unit> = withOwnerId { ackFinding(it, code, request) }

    /** The owner session's user id, taken from the access token's subject. */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * ownerId is null when there is no owner session, no access token, or no subject, and in each
     * case call is never invoked.
     */
    private fun <T> withOwnerId(call: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(call) ?: ApiResult.Failure(
            message = "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )

    private companion object {
        // Used only by conflicts to pick out the not-found case.
        const val HTTP_NOT_FOUND = 404
    }
}
