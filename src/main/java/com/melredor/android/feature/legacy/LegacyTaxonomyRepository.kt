/*
 * Fetches two lists of category id strings from the server's legacy taxonomy endpoints through the
 * shared API client, each wrapped in an ApiResult. Both calls build a request that pairs the raw
 * List class with a parameterized List<String> type, and they differ only in the endpoint they
 * name.
 */
package com.melredor.android.feature.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Types

/**
 * Read-only access to the server's taxonomy lists, for comparison with the client mirror
 * ([LegacyTaxonomy]).
 */
class LegacyTaxonomyRepository(private val apiClient: MelreDorApiClient) {

    /**
     * Reflection type for List<String>, built once and shared by both requests, because
     * List::class.java alone erases the element type.
     */
    private val stringListType = Types.newParameterizedType(List::class.java, String::class.java)

    /** Vault key-material category ids. */
    fun vaultKeyCategories(): ApiResult<List<String>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.taxonomyVaultKeyCategories,
            responseType = List::class.java,
            responseParameterizedType = stringListType,
        ),
    )

    /** All client-crypto-allowed category ids. */
    fun clientCryptoCategories(): ApiResult<List<String>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.taxonomyClientCryptoCategories,
            responseType = List::class.java,
            responseParameterizedType = stringListType,
        ),
    )
}
