/*
 * Performs the three reveal-rule network calls through MelreDorApiClient and returns its ApiResult
 * unchanged. list requests a generic List together with the prebuilt CategoryRevealRule
 * parameterized type, so the client can decode the elements as rules. upsert encodes the request
 * with Moshi before sending it, and delete sends no body. The class keeps no state beyond the type
 * and adapter built once at construction.
 */
package com.melredor.android.feature.revealrules

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class RevealRulesRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val listType = Types.newParameterizedType(List::class.java, CategoryRevealRule::class.java)
    /**
     * Comes from the injected or default Moshi; the default adds KotlinJsonAdapterFactory so
     * Kotlin data classes are handled by reflection.
     */
    private val upsertAdapter = moshi.adapter(RevealRuleUpsertRequest::class.java)

    fun list(): ApiResult<List<CategoryRevealRule>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.listRevealRules,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun upsert(request: RevealRuleUpsertRequest): ApiResult<CategoryRevealRule> {
        // Serialized here so the client receives ready JSON text rather than the object.
        val body = upsertAdapter.toJson(request)
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.upsertRevealRule,
                responseType = CategoryRevealRule::class.java,
                bodyJson = body,
            ),
        )
    }

    /**
     * The rule id is passed to the endpoint builder, and Unit is given as the result type.
     */
    fun delete(ruleId: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ControlledDisclosure.deleteRevealRule(ruleId),
                responseType = Unit::class.java,
            ),
        )
}
