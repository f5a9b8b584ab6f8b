/*
 * Wraps the rules-engine endpoints for callers. Each method builds one MelreDorApiRequest from a
 * catalog endpoint and the expected response class, adds a JSON body for create, update and
 * simulate, hands it to the shared api client, and returns its ApiResult as is. Adapters and list
 * types are built once per instance and reused by every call.
 */
package com.melredor.android.feature.rules

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class RulesRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * List calls pass the raw List::class.java as responseType, so this parameterized type is the
     * only place the element class RuleResponse is given.
     */
    private val ruleListType = Types.newParameterizedType(List::class.java, RuleResponse::class.java)
    private val executionListType = Types.newParameterizedType(List::class.java, ExecutionLogResponse::class.java)
    /**
     * Body adapters come from the injected Moshi. The default adds KotlinJsonAdapterFactory so
     * Kotlin data classes can be serialized by reflection.
     */
    private val createAdapter = moshi.adapter(CreateRuleRequest::class.java)
    private val updateAdapter = moshi.adapter(UpdateRuleRequest::class.java)
    private val simulateAdapter = moshi.adapter(SimulateRuleRequest::class.java)

    fun createRule(request: CreateRuleRequest): ApiResult<RuleResponse> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.create, responseType = RuleResponse::class.java, bodyJson = createAdapter.toJson(request)))

    fun listRules(): ApiResult<List<RuleResponse>> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.list, responseType = List::class.java, responseParameterizedType = ruleListType))

    /**
     * The id goes straight into the catalog's path builder, with no blank or format check here.
     */
    fun getRule(ruleId: String): ApiResult<RuleResponse> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.detail(ruleId), responseType = RuleResponse::class.java))

    fun updateRule(ruleId: String, request: UpdateRuleRequest): ApiResult<RuleResponse> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.update(ruleId), responseType = RuleResponse::class.java, bodyJson = updateAdapter.toJson(request)))

    /**
     * Sends no body and returns a RuleOperationResponse instead of the rule.
     */
    fun deleteRule(ruleId: String): ApiResult<RuleOperationResponse> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.delete(ruleId), responseType = RuleOperationResponse::class.java))

    fun simulate(request: SimulateRuleRequest): ApiResult<SimulateRuleResponse> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.simulate, responseType = SimulateRuleResponse::class.java, bodyJson = simulateAdapter.toJson(request)))

    fun getExecutionLogs(): ApiResult<List<ExecutionLogResponse>> =
        apiClient.execute(MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.RulesEngine.executions, responseType = List::class.java, responseParameterizedType = executionListType))
}
