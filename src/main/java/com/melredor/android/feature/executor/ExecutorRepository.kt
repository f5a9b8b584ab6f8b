/*
 * Wraps the executor and executor-task endpoints of the controlled disclosure catalog. Each method
 * builds one MelreDorApiRequest, turns any request object into JSON with a Moshi adapter made at
 * construction, and passes it to the shared apiClient. The methods keep no state between calls and
 * return what apiClient.execute yields, typed by the response class they pass.
 */
package com.melredor.android.feature.executor

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * A caller may pass its own Moshi; it is only used while constructing, to build the adapters
 * below.
 */
class ExecutorRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Each adapter is built once per repository and reused for every request body of its type.
     */
    private val configAdapter = moshi.adapter(ExecutorConfigRequest::class.java)
    private val taskAdapter = moshi.adapter(ExecutorTaskRequest::class.java)
    private val taskStatusAdapter = moshi.adapter(ExecutorTaskStatusRequest::class.java)
    /**
     * Resolved once here and passed to listTasks as its responseParameterizedType.
     */
    private val taskListType = Types.newParameterizedType(List::class.java, ExecutorTaskDTO::class.java)

    /**
     * Fetches the executor configuration with no body and decodes it as one ExecutorConfigDTO.
     */
    fun getConfig() = apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.ControlledDisclosure.getExecutor, ExecutorConfigDTO::class.java))

    /**
     * Sends the whole request as JSON to the upsert endpoint and decodes the reply as an
     * ExecutorConfigDTO.
     */
    fun upsert(request: ExecutorConfigRequest) = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.ControlledDisclosure.upsertExecutor, ExecutorConfigDTO::class.java, bodyJson = configAdapter.toJson(request)),
    )

    /**
     * Sends no body and asks for Unit rather than a DTO as the result type.
     */
    fun remove() = apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.ControlledDisclosure.removeExecutor, Unit::class.java))

    // The element type is carried by taskListType; the raw List class only fixes the result type.
    @Suppress("UNCHECKED_CAST")
    fun listTasks(): ApiResult<List<ExecutorTaskDTO>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.ControlledDisclosure.listExecutorTasks,
            List::class.java as Class<List<ExecutorTaskDTO>>,
            responseParameterizedType = taskListType,
        ),
    )

    /**
     * Creating and editing a task share taskAdapter, so both send a full ExecutorTaskRequest.
     */
    fun createTask(request: ExecutorTaskRequest) = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.ControlledDisclosure.createExecutorTask, ExecutorTaskDTO::class.java, bodyJson = taskAdapter.toJson(request)),
    )

    /**
     * taskId goes into the endpoint path through the catalog, not into the body.
     */
    fun updateTask(taskId: String, request: ExecutorTaskRequest) = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.ControlledDisclosure.updateExecutorTask(taskId),
            ExecutorTaskDTO::class.java,
            bodyJson = taskAdapter.toJson(request),
        ),
    )

    /**
     * status.name sends the exact enum constant name, so renaming a constant changes the string
     * the server receives.
     */
    fun updateTaskStatus(taskId: String, status: ExecutorTaskStatus) = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.ControlledDisclosure.updateExecutorTaskStatus(taskId),
            ExecutorTaskDTO::class.java,
            bodyJson = taskStatusAdapter.toJson(ExecutorTaskStatusRequest(status.name)),
        ),
    )

    /**
     * Deletes by the id in the path with no body; like remove, it asks for Unit as the result
     * type.
     */
    fun deleteTask(taskId: String) = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.ControlledDisclosure.deleteExecutorTask(taskId), Unit::class.java),
    )
}
