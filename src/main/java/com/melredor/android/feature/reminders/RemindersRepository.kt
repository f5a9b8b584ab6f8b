/*
 * Turns each reminder endpoint into one call that builds a MelreDorApiRequest, passes it to the
 * shared MelreDorApiClient and returns its ApiResult unchanged. Only create and update send a
 * body, made by turning a ReminderRequest into JSON with the adapter built at construction. The
 * class keeps no other state, so calls may come in any order.
 */
package com.melredor.android.feature.reminders

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class RemindersRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * This holds the full List<ReminderResponse> type, since List::class.java alone loses the
     * element type.
     */
    private val listType = Types.newParameterizedType(List::class.java, ReminderResponse::class.java)
    /**
     * Built once from the given or default Moshi; the default adds KotlinJsonAdapterFactory so
     * Kotlin data classes can be handled.
     */
    private val requestAdapter = moshi.adapter(ReminderRequest::class.java)

    fun list(): ApiResult<List<ReminderResponse>> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Reminders.list, List::class.java, listType),
    )

    fun get(id: Long): ApiResult<ReminderResponse> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Reminders.item(id), ReminderResponse::class.java),
    )

    fun create(request: ReminderRequest): ApiResult<ReminderResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Reminders.create,
            responseType = ReminderResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    fun update(id: Long, request: ReminderRequest): ApiResult<ReminderResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Reminders.update(id),
            responseType = ReminderResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    /**
     * Unit::class.java is passed as the response type, so a success gives the caller no data back.
     */
    fun delete(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Reminders.delete(id), Unit::class.java),
    )

    fun markDone(id: Long): ApiResult<ReminderResponse> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Reminders.markDone(id), ReminderResponse::class.java),
    )

    /**
     * The until string goes out as a query parameter exactly as given, so the caller must supply
     * it in the server's date format.
     */
    fun snooze(id: Long, until: String): ApiResult<ReminderResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Reminders.snooze(id),
            responseType = ReminderResponse::class.java,
            queryParameters = mapOf("until" to until),
        ),
    )
}
