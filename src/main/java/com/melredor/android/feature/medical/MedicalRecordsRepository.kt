/*
 * Wraps the API client with one method per medical-record operation: list, get, create, update and
 * delete. Each method builds a MelreDorApiRequest from a catalog endpoint and an expected response
 * type, and returns the client's ApiResult unchanged. Create and update also serialize a
 * MedicalRecordRequest with one shared Moshi adapter. Beyond that adapter and the list type, no
 * state is kept between calls.
 */
package com.melredor.android.feature.medical

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class MedicalRecordsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    /**
     * A raw List::class.java loses its element type, so this type lets the parser build
     * MedicalRecordResponse elements.
     */
    private val listType = Types.newParameterizedType(
        List::class.java,
        MedicalRecordResponse::class.java
    )
    /**
     * Built once and reused by both create and update.
     */
    private val requestAdapter = moshi.adapter(MedicalRecordRequest::class.java)

    /**
     * Passes the raw List class together with listType; list alone would not name the element
     * type.
     */
    fun list(): ApiResult<List<MedicalRecordResponse>> =
        apiClient.execute<List<MedicalRecordResponse>>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MedicalRecords.list,
                responseType = List::class.java,
                responseParameterizedType = listType
            )
        )

    /**
     * The id goes into the endpoint path through item(id).
     */
    fun get(id: Long): ApiResult<MedicalRecordResponse> =
        apiClient.execute<MedicalRecordResponse>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MedicalRecords.item(id),
                responseType = MedicalRecordResponse::class.java
            )
        )

    fun create(request: MedicalRecordRequest): ApiResult<MedicalRecordResponse> =
        apiClient.execute<MedicalRecordResponse>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MedicalRecords.create,
                responseType = MedicalRecordResponse::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )

    /**
     * The request body has no id field, so the target record comes only from the endpoint built
     * with update(id).
     */
    fun update(id: Long, request: MedicalRecordRequest): ApiResult<MedicalRecordResponse> =
        apiClient.execute<MedicalRecordResponse>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MedicalRecords.update(id),
                responseType = MedicalRecordResponse::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )

    /**
     * Unit as the response type means callers only learn success or failure.
     */
    fun delete(id: Long): ApiResult<Unit> =
        apiClient.execute<Unit>(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.MedicalRecords.delete(id),
                responseType = Unit::class.java
            )
        )
}
