/*
 * Builds one request per Legacy Inbox endpoint from the catalog, hands it to the API client and
 * returns the client's ApiResult unchanged. Bodies for saving settings and for toggling scanning
 * are turned into JSON by Moshi adapters made once, when the repository is constructed. The other
 * calls send no body. The Moshi instance is used only to build those adapters and is not kept as a
 * field.
 */
package com.melredor.android.feature.legacyinbox

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Typed access to the Legacy Inbox backend surface: the user's settings plus
 * a pending list of imports with the import/dismiss actions.
 */
class LegacyInboxRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    fun getConfig(): ApiResult<LegacyInboxConfig> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.LegacyInbox.config, LegacyInboxConfig::class.java)
    )

    fun saveConfig(request: LegacyInboxConfigRequest): ApiResult<LegacyInboxConfig> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.LegacyInbox.saveConfig,
            LegacyInboxConfig::class.java,
            bodyJson = saveAdapter.toJson(request),
        )
    )

    /**
     * Wrapping the flag in LegacyInboxScanningRequest sends a JSON object with an enabled field,
     * not a bare boolean.
     */
    fun setScanning(enabled: Boolean): ApiResult<LegacyInboxConfig> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.LegacyInbox.setScanning,
            LegacyInboxConfig::class.java,
            bodyJson = scanningAdapter.toJson(LegacyInboxScanningRequest(enabled)),
        )
    )

    fun scan(): ApiResult<LegacyInboxScanResult> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.LegacyInbox.scan, LegacyInboxScanResult::class.java)
    )

    /**
     * The raw List class cannot carry the element type, so itemListType is passed too, naming
     * LegacyInboxItem as the element.
     */
    fun listItems(): ApiResult<List<LegacyInboxItem>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.LegacyInbox.items,
            List::class.java,
            itemListType,
        )
    )

    /**
     * The catalog builds the endpoint from the item id, and the response is decoded as a single
     * LegacyInboxItem; dismissItem works the same way.
     */
    fun importItem(id: String): ApiResult<LegacyInboxItem> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.LegacyInbox.importItem(id), LegacyInboxItem::class.java)
    )

    fun dismissItem(id: String): ApiResult<LegacyInboxItem> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.LegacyInbox.dismissItem(id), LegacyInboxItem::class.java)
    )

    /**
     * These adapters and the list type are set up in the constructor, so they are ready before any
     * method can be called.
     */
    private val saveAdapter = moshi.adapter(LegacyInboxConfigRequest::class.java)

    private val itemListType = Types.newParameterizedType(List::class.java, LegacyInboxItem::class.java)

    private val scanningAdapter = moshi.adapter(LegacyInboxScanningRequest::class.java)
}
