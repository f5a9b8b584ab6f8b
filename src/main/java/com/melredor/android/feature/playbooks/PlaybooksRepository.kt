/*
 * Wraps the legacy playbook endpoints: each method builds one MelreDorApiRequest and returns the
 * client's ApiResult as is. Create and update send PlaybookInput as JSON through a Moshi adapter
 * built once at construction, while list and delete send no body, and update and delete build
 * their endpoint from the playbook id.
 */
package com.melredor.android.feature.playbooks

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.lang.reflect.ParameterizedType

class PlaybooksRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, Playbook::class.java)
    private val inputAdapter = moshi.adapter(PlaybookInput::class.java)

    /**
     * List::class.java is a Class of List<*>, so the cast is unchecked; the Playbook element type
     * travels separately in listType, built once above.
     */
    @Suppress("UNCHECKED_CAST")
    fun list(): ApiResult<List<Playbook>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegacyPlaybooks.list,
            responseType = List::class.java as Class<List<Playbook>>,
            listType,
        ),
    )

    fun create(input: PlaybookInput): ApiResult<Playbook> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegacyPlaybooks.create,
            responseType = Playbook::class.java,
            bodyJson = inputAdapter.toJson(input),
        ),
    )

    fun update(id: String, input: PlaybookInput): ApiResult<Playbook> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegacyPlaybooks.update(id),
            responseType = Playbook::class.java,
            bodyJson = inputAdapter.toJson(input),
        ),
    )

    fun delete(id: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.LegacyPlaybooks.delete(id),
            responseType = Unit::class.java,
        ),
    )
}
