/*
 * Reads SCIM groups through the shared API client: list() asks for the group collection, get(id)
 * for a single group, each returning an ApiResult.
 */
package com.melredor.android.feature.scim

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

class ScimGroupsRepository(
    private val apiClient: MelreDorApiClient,
) {
    fun list(): ApiResult<ScimGroupListResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Scim.groups,
            responseType = ScimGroupListResponse::class.java,
        )
    )

    /**
     * The id goes unchanged into MelreDorEndpointCatalog.Scim.group to build the endpoint.
     */
    fun get(id: String): ApiResult<ScimGroup> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Scim.group(id),
            responseType = ScimGroup::class.java,
        )
    )
}
