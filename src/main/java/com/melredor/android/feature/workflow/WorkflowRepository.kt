package com.melredor.android.feature.workflow

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class WorkflowRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Built once per repository. List::class.java alone loses its element type to erasure, so this
     * parameterized type tells the client that each element is a WorkflowDto.
     */
    private val listType = Types.newParameterizedType(List::class.java, WorkflowDto::class.java)

    fun listMine(): ApiResult<List<WorkflowDto>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Workflows.list,
                responseType = List::class.java,
                responseGenericType = listType,
            ),
        )

    fun detail(workflowId: String): ApiResult<WorkflowDto> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Workflows.detail(workflowId),
                responseType = WorkflowDto::class.java,
            ),
        )
}
