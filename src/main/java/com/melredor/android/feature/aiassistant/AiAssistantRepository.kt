/*
 * Builds one MelreDorApiRequest per assistant endpoint and passes it to the shared API client,
 * returning its ApiResult as is. Only ask sends a body, which is serialized here with the
 * repository's own Moshi adapter. Status and suggestions send just an endpoint and a response
 * type.
 */
package com.melredor.android.feature.aiassistant

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class AiAssistantRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository instance. The default Moshi includes KotlinJsonAdapterFactory,
     * which lets Kotlin data classes such as the request serialize by reflection.
     */
    private val requestAdapter = moshi.adapter(AiAssistantRequest::class.java)
    /**
     * Full List<String> type, sent alongside the raw List::class.java because erasure drops the
     * String element type from the Class object.
     */
    private val stringListType = Types.newParameterizedType(List::class.java, String::class.java)

    fun availability(): ApiResult<AiAssistantAvailability> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiAssistant.status,
                responseType = AiAssistantAvailability::class.java,
            )
        )

    fun suggestions(): ApiResult<List<String>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiAssistant.suggestions,
                responseType = List::class.java,
                responseParameterizedType = stringListType,
            )
        )

    /**
     * The request becomes a JSON string before it reaches the client.
     */
    fun ask(request: AiAssistantRequest): ApiResult<AiAssistantResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiAssistant.ask,
                responseType = AiAssistantResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            )
        )
}
