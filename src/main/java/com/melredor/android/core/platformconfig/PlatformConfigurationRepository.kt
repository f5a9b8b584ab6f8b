/*
 * Fetches the runtime platform configuration from the API, keeps the last good copy in the store
 * and answers feature checks from it. Owner sessions use the runtime endpoint and persist valid
 * results. Anonymous callers use the public endpoint, never persist, and fall back to a reduced
 * copy of the cache. refreshIfStale throttles both paths through one shared timestamp, which every
 * network attempt updates.
 */
package com.melredor.android.core.platformconfig

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

class PlatformConfigurationRepository(
    private val apiClient: MelreDorApiClient,
    private val store: PlatformConfigurationStore,
    private val contextProvider: () -> PlatformConfigurationContext,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val activeRefreshIntervalMillis: Long = DEFAULT_ACTIVE_REFRESH_INTERVAL_MILLIS,
) : PlatformFeatureGate {
    // Null until the first attempt; owner and public refreshes share it, so either one restarts
    // the throttle window.
    private var lastActiveRefreshAttemptMillis: Long? = null

    fun current(): PlatformConfiguration = store.read() ?: PlatformConfiguration.safeDefault

    fun refresh(): PlatformConfiguration = refresh(
        endpoint = MelreDorEndpointCatalog.PlatformConfiguration.runtime,
        fallback = current(),
        persistOnSuccess = true,
    )

    fun refreshPublic(): PlatformConfiguration = refresh(
        endpoint = MelreDorEndpointCatalog.PlatformConfiguration.publicRuntime,
        fallback = current().anonymousFallback(),
        persistOnSuccess = false,
    )

    /**
     * Refreshes at most once per [activeRefreshIntervalMillis]; within that interval the cached
     * configuration is returned instead.
     */
    fun refreshIfStale(hasOwnerSession: Boolean): PlatformConfiguration {
        val now = nowMillis()
        val lastAttempt = lastActiveRefreshAttemptMillis
        // With the default 60 000 ms, an attempt at 1 000 and a call at 50 000 give 49 000 < 60
        // 000, so the cache is served without a request.
        if (lastAttempt != null && now - lastAttempt < activeRefreshIntervalMillis) {
            val cached = current()
            return if (hasOwnerSession) cached else cached.anonymousFallback()
        }
        lastActiveRefreshAttemptMillis = now
        return if (hasOwnerSession) refresh() else refreshPublic()
    }

    private fun refresh(
        endpoint: EndpointSpec,
        fallback: PlatformConfiguration,
        persistOnSuccess: Boolean,
    ): PlatformConfiguration {
        lastActiveRefreshAttemptMillis = nowMillis()
        val result = apiClient.execute(
            MelreDorApiRequest(
                endpoint = endpoint,
                responseType = PlatformConfiguration::class.java,
                queryParameters = contextProvider().queryParameters(),
            ),
        )
        // Any non-success result, or a success that fails the structural check, yields the
        // fallback; only a valid response on the owner path is written.
        val refreshed = (result as? ApiResult.Success)?.value
        return refreshed?.takeIf { it.isStructurallyValid() }
            ?.also { if (persistOnSuccess) store.write(it) }
            ?: fallback
    }

    override fun isEnabled(featureId: String, fallback: Boolean): Boolean =
        current().isEnabled(featureId, fallback)

    // Keeps version, maintenance, app version and announcements from this configuration and takes
    // every other field from safeDefault.
    private fun PlatformConfiguration.anonymousFallback(): PlatformConfiguration =
        PlatformConfiguration.safeDefault.copy(
            configurationVersion = configurationVersion,
            maintenance = maintenance,
            appVersion = appVersion,
            announcements = announcements,
        )

    companion object {
        const val DEFAULT_ACTIVE_REFRESH_INTERVAL_MILLIS = 60_000L
    }
}
