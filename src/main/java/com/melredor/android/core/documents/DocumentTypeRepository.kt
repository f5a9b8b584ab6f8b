/*
 * Fetches the document-type catalogue through the API client and keeps the last successful list in
 * memory, so later calls skip the network unless a refresh is forced; grouped listing reuses this
 * path.
 */
package com.melredor.android.core.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

class DocumentTypeRepository(
    private val apiClient: MelreDorApiClient,
) {
    /**
     * Null until the first successful fetch; failures never replace it, so a stale list survives a
     * failed refresh.
     */
    private var cache: List<DocumentTypeDef>? = null

    fun listDocumentTypes(forceRefresh: Boolean = false): ApiResult<List<DocumentTypeDef>> {
        val cached = cache
        if (cached != null && !forceRefresh) {
            return ApiResult.Success(cached)
        }
        val result = apiClient.execute(documentTypesRequest())
        if (result is ApiResult.Success) {
            cache = result.value
        }
        return result
    }

    /**
     * Failures pass through unchanged; grouping is recomputed on every call, even when the list
     * comes from cache.
     */
    fun listTypesByGroup(forceRefresh: Boolean = false): ApiResult<List<DocumentTypeGroupSection>> =
        when (val result = listDocumentTypes(forceRefresh)) {
            is ApiResult.Success -> ApiResult.Success(DocumentTypeTaxonomy.group(result.value))
            is ApiResult.Failure -> result
        }

    private fun documentTypesRequest(): MelreDorApiRequest<List<DocumentTypeDef>> =
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Documents.types,
            responseType = List::class.java,
            responseParameterizedType = DocumentTypesListType,
        )

    private companion object {
        // Supplies the element type that the raw List class in responseType cannot carry.
        val DocumentTypesListType: ParameterizedType = Types.newParameterizedType(
            MutableList::class.java,
            DocumentTypeDef::class.java,
        )
    }
}
