/*
 * Fetches country guidance through the shared API client: list() returns summaries for all
 * countries, guide(slug) returns one full guide. Neither method suspends, so each blocks its
 * caller until execute returns its ApiResult.
 */
package com.melredor.android.feature.jurisdiction

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/** Reads public country guidance list and details. */
class CountryGuideRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository; carries the CountrySummary element type that the raw List class
     * token loses to generic erasure.
     */
    private val listType: ParameterizedType =
        Types.newParameterizedType(List::class.java, CountrySummary::class.java)

    fun list(): ApiResult<List<CountrySummary>> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Content.countries, List::class.java, listType),
        )

    /**
     * The slug goes to the endpoint catalog as given, unchecked here.
     */
    fun guide(slug: String): ApiResult<CountryGuide> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Content.country(slug), CountryGuide::class.java),
        )
}
