/*
 * Fetches the nominee portal's released keys through the shared API client, asking for the
 * response body to be decoded as a list of ReleasedKeyDTO.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

class ReleasedKeysRepository(private val apiClient: MelreDorApiClient) {
    /**
     * Built once per repository and passed alongside the raw List class, because List::class.java
     * on its own does not carry the element type.
     */
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, ReleasedKeyDTO::class.java)

    fun listReleasedKeys(): ApiResult<List<ReleasedKeyDTO>> {
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineePortal.releasedKeys,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )
    }
}
