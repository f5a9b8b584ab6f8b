/*
 * Wraps the API client with three nominee-portal calls: list after-loss tasks, update one task,
 * and fetch playbooks. Each method builds a request and returns the client's ApiResult unchanged,
 * so callers handle failures. Moshi is used only to build the adapter that serializes update
 * bodies. The two list element types are built once at construction and reused on every call.
 */
package com.melredor.android.feature.afterloss

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.playbooks.Playbook
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class AfterLossRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Parameterized List<AfterLossTask> type, passed alongside List::class.java because the raw
     * class carries no element type.
     */
    private val listType = Types.newParameterizedType(List::class.java, AfterLossTask::class.java)
    private val playbookListType = Types.newParameterizedType(List::class.java, Playbook::class.java)
    private val updateAdapter = moshi.adapter(AfterLossTaskUpdate::class.java)

    fun tasks(): ApiResult<List<AfterLossTask>> =
        apiClient.execute(
            MelreDorApiRequest<List<AfterLossTask>>(
                MelreDorEndpointCatalog.NomineePortal.afterLossTasks,
                List::class.java,
                listType,
            ),
        )

    /**
     * The update is serialized to JSON as the request body, and taskId picks the endpoint path.
     */
    fun update(taskId: String, update: AfterLossTaskUpdate): ApiResult<AfterLossTask> =
        apiClient.execute(
            MelreDorApiRequest<AfterLossTask>(
                endpoint = MelreDorEndpointCatalog.NomineePortal.updateAfterLossTask(taskId),
                responseType = AfterLossTask::class.java,
                bodyJson = updateAdapter.toJson(update),
            ),
        )

    fun guidance(): ApiResult<List<Playbook>> =
        apiClient.execute(
            MelreDorApiRequest<List<Playbook>>(
                MelreDorEndpointCatalog.NomineePortal.playbooks,
                List::class.java,
                playbookListType,
            ),
        )
}
