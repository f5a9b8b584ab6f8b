/*
 * Wraps the nominee record-assignment endpoints from the endpoint catalog. Each method builds one
 * request and hands it to the API client, returning its ApiResult unchanged. Only assign sends a
 * body, serialized with Moshi.
 */
package com.melredor.android.feature.recordassignments

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class NomineeRecordAssignmentRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once from the injected or default Moshi instance, then reused by every assign call.
     */
    private val requestAdapter: JsonAdapter<RecordAssignmentRequest> =
        moshi.adapter(RecordAssignmentRequest::class.java)

    fun list(): ApiResult<RecordAssignmentList> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineeRecordAssignments.list,
            responseType = RecordAssignmentList::class.java,
        ),
    )

    /**
     * The record id goes into the endpoint, and the request is encoded to JSON as the body.
     */
    fun assign(recordId: Long, request: RecordAssignmentRequest): ApiResult<RecordAssignmentResult> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeRecordAssignments.assign(recordId),
                responseType = RecordAssignmentResult::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    /**
     * No response payload is expected, so the response type is Unit.
     */
    fun remove(recordId: Long, nomineeId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineeRecordAssignments.remove(recordId, nomineeId),
            responseType = Unit::class.java,
        ),
    )
}
