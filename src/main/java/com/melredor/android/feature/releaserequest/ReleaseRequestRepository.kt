/*
 * Turns each release-request operation into one MelreDorApiRequest, runs it on the shared client
 * and returns the client's ApiResult as is. Open and vote serialize a request body with adapters
 * built once per repository; both list calls go through page, which sends only a limit query;
 * cancel sends neither body nor query.
 */
package com.melredor.android.feature.releaserequest

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class ReleaseRequestRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Created once at construction and reused for every call; the default Moshi adds
     * KotlinJsonAdapterFactory so the Kotlin data class bodies serialize by reflection.
     */
    private val openAdapter = moshi.adapter(CreateReleaseRequestBody::class.java)
    private val voteAdapter = moshi.adapter(CastReleaseVoteBody::class.java)

    /** Opens a release request; a blank evidence document id is sent as absent. */
    fun open(reason: String, evidenceDocumentId: String?): ApiResult<ReleaseRequestView> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ReleaseRequests.portalOpen,
                responseType = ReleaseRequestView::class.java,
                bodyJson = openAdapter.toJson(
                    CreateReleaseRequestBody(
                        reason = reason.trim(),
                        evidenceDocumentId = evidenceDocumentId?.trim()?.takeIf { it.isNotEmpty() },
                    ),
                ),
            ),
        )

    fun listForNominee(): ApiResult<ReleaseRequestPage> =
        page(MelreDorEndpointCatalog.ReleaseRequests.portalList)

    fun listForOwner(): ApiResult<ReleaseRequestPage> =
        page(MelreDorEndpointCatalog.ReleaseRequests.ownerList)

    /**
     * Sends limit=100 and no cursor value, so nextCursor from an earlier page is never passed back
     * through this helper.
     */
    private fun page(endpoint: EndpointSpec): ApiResult<ReleaseRequestPage> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = endpoint,
                responseType = ReleaseRequestPage::class.java,
                queryParameters = mapOf("limit" to MAX_PAGE_SIZE.toString()),
            ),
        )

    /**
     * The note is trimmed and becomes null when blank, so "  " is sent as absent and " ok " as
     * "ok"; decision and id pass through untrimmed.
     */
    fun vote(id: String, decision: String, note: String?): ApiResult<ReleaseRequestView> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ReleaseRequests.vote(id),
                responseType = ReleaseRequestView::class.java,
                bodyJson = voteAdapter.toJson(CastReleaseVoteBody(decision, note?.trim()?.takeIf { it.isNotEmpty() })),
            ),
        )

    fun cancel(id: String): ApiResult<ReleaseRequestView> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ReleaseRequests.cancel(id),
                responseType = ReleaseRequestView::class.java,
            ),
        )

    companion object {
        // Upper bound sent as the limit query on every list call.
        const val MAX_PAGE_SIZE = 100
    }
}
