/*
 * Calls the developer API for API keys and webhook subscriptions. Each method builds one
 * MelreDorApiRequest from a MelreDorEndpointCatalog.Developer endpoint and returns the ApiResult
 * from apiClient.execute directly, so the call blocks its thread until the client returns. Request
 * bodies become JSON through Moshi adapters built once in the constructor. List results pass a
 * parameterized List type so that items decode as the right class.
 */
package com.melredor.android.feature.developer

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The default Moshi adds KotlinJsonAdapterFactory so that Kotlin data classes with default values
 * are handled by reflection.
 */
class DeveloperRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    /**
     * List::class.java alone loses its element type to erasure; this type tells the client to
     * decode each item as ApiKeyResponse.
     */
    private val apiKeyListType = Types.newParameterizedType(List::class.java, ApiKeyResponse::class.java)
    private val webhookListType = Types.newParameterizedType(List::class.java, WebhookResponse::class.java)
    /**
     * Reused for every create body instead of building an adapter on each call.
     */
    private val createApiKeyAdapter = moshi.adapter(CreateApiKeyRequest::class.java)
    private val webhookRequestAdapter = moshi.adapter(WebhookRequest::class.java)

    /**
     * Items carry metadata and keyPrefix, not the raw secret.
     */
    fun listApiKeys(): ApiResult<List<ApiKeyResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.apiKeys,
            responseType = List::class.java,
            responseParameterizedType = apiKeyListType
        )
    )

    /**
     * The raw key comes back in the response's apiKey; listed keys carry only keyPrefix.
     */
    fun createApiKey(request: CreateApiKeyRequest): ApiResult<CreatedApiKeyResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.createApiKey,
            responseType = CreatedApiKeyResponse::class.java,
            bodyJson = createApiKeyAdapter.toJson(request)
        )
    )

    /**
     * Sends no body and returns the key's metadata instead of removing the key.
     */
    fun revokeApiKey(id: Long): ApiResult<ApiKeyResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.revokeApiKey(id),
            responseType = ApiKeyResponse::class.java
        )
    )

    /**
     * Success carries no value, so the result is typed ApiResult of Unit.
     */
    fun deleteApiKey(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.deleteApiKey(id),
            responseType = Unit::class.java
        )
    )

    fun listWebhooks(): ApiResult<List<WebhookResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.webhooks,
            responseType = List::class.java,
            responseParameterizedType = webhookListType
        )
    )

    /**
     * The signing secret comes back here and from rotateWebhookSecret.
     */
    fun createWebhook(request: WebhookRequest): ApiResult<CreatedWebhookResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.createWebhook,
            responseType = CreatedWebhookResponse::class.java,
            bodyJson = webhookRequestAdapter.toJson(request)
        )
    )

    /**
     * Uses the same adapter as creation, so an update sends a whole WebhookRequest and returns no
     * secret.
     */
    fun updateWebhook(id: Long, request: WebhookRequest): ApiResult<WebhookResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.updateWebhook(id),
            responseType = WebhookResponse::class.java,
            bodyJson = webhookRequestAdapter.toJson(request)
        )
    )

    /**
     * Sends no body; the response carries the new signing secret.
     */
    fun rotateWebhookSecret(id: Long): ApiResult<CreatedWebhookResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.rotateWebhookSecret(id),
            responseType = CreatedWebhookResponse::class.java
        )
    )

    /**
     * Pause and resume send no body and return the subscription as updated.
     */
    fun pauseWebhook(id: Long): ApiResult<WebhookResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.pauseWebhook(id),
            responseType = WebhookResponse::class.java
        )
    )

    fun resumeWebhook(id: Long): ApiResult<WebhookResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.resumeWebhook(id),
            responseType = WebhookResponse::class.java
        )
    )

    /**
     * Typed as Unit, like deleteApiKey.
     */
    fun deleteWebhook(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Developer.deleteWebhook(id),
            responseType = Unit::class.java
        )
    )
}
