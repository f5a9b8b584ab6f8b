/*
 * Maps each property operation to one endpoint in MelreDorEndpointCatalog.Properties and hands a
 * MelreDorApiRequest to the shared apiClient, returning its ApiResult as is. Create and update
 * turn the PropertyRequest into JSON with the one adapter built at construction, while list, get
 * and delete set no bodyJson. The repository keeps no state beyond that adapter and the list type.
 */
package com.melredor.android.feature.property

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * The default Moshi adds KotlinJsonAdapterFactory so Kotlin data classes such as PropertyRequest
 * can be handled by reflection; a Moshi passed in instead must be able to build an adapter for
 * PropertyRequest.
 */
class PropertyRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
) {
    /**
     * A responseType of List::class.java alone is raw and drops the element type, so list() also
     * passes this List<PropertyResponse> type.
     */
    private val listType: ParameterizedType = Types.newParameterizedType(List::class.java, PropertyResponse::class.java)
    private val requestAdapter: JsonAdapter<PropertyRequest> = moshi.adapter(PropertyRequest::class.java)

    fun list(): ApiResult<List<PropertyResponse>> =
        apiClient.execute(
            MelreDorApiRequest<List<PropertyResponse>>(
                endpoint = MelreDorEndpointCatalog.Properties.list,
                responseType = List::class.java,
                responseParameterizedType = listType
            )
        )

    fun get(id: Long): ApiResult<PropertyResponse> =
        apiClient.execute(
            MelreDorApiRequest<PropertyResponse>(
                endpoint = MelreDorEndpointCatalog.Properties.item(id),
                responseType = PropertyResponse::class.java
            )
        )

    fun create(request: PropertyRequest): ApiResult<PropertyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Properties.create,
                responseType = PropertyResponse::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )

    /**
     * The id goes only into the endpoint, because PropertyRequest has no id field, so the body is
     * built exactly as in create.
     */
    fun update(id: Long, request: PropertyRequest): ApiResult<PropertyResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Properties.update(id),
                responseType = PropertyResponse::class.java,
                bodyJson = requestAdapter.toJson(request)
            )
        )

    /**
     * Asks for Unit, so a success gives callers no payload, only the outcome.
     */
    fun delete(id: Long): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest<Unit>(
                endpoint = MelreDorEndpointCatalog.Properties.delete(id),
                responseType = Unit::class.java
            )
        )
}
