/*
 * Persists the platform configuration as JSON under one key, wrapped with its save time. Reads
 * accept both that envelope and a bare configuration. Any entry that fails to parse, has aged out
 * or is structurally invalid is removed, so the next read misses cleanly. Writes reject invalid
 * configurations before touching storage.
 */
package com.melredor.android.core.platformconfig

import com.melredor.android.core.session.SessionKeyValueStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

/**
 * Caches the platform configuration together with the time it was saved; entries older than
 * [maxCacheAgeMillis] or structurally invalid ones are discarded.
 */
class PlatformConfigurationStore(
    private val keyValueStore: SessionKeyValueStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val maxCacheAgeMillis: Long = DEFAULT_MAX_CACHE_AGE_MILLIS,
) {
    private val adapter = moshi.adapter(PlatformConfiguration::class.java)
    private val envelopeAdapter = moshi.adapter(CacheEnvelope::class.java)

    fun read(): PlatformConfiguration? {
        // A missing key returns null without removing anything.
        val cached = keyValueStore.read(CACHE_KEY) ?: return null
        val configuration = when {
            // The format is chosen by a substring search for both envelope field names, not by
            // parsing.
            cached.isCacheEnvelope() -> cached.readEnvelope()
            else -> cached.readLegacyConfiguration()
        }
        // Null from either reader, including the expired case, also reaches this removal.
        return configuration?.takeIf(PlatformConfiguration::isStructurallyValid) ?: run {
            keyValueStore.remove(CACHE_KEY)
            null
        }
    }

    fun write(configuration: PlatformConfiguration): Boolean {
        if (!configuration.isStructurallyValid()) return false
        val envelope = CacheEnvelope(savedAtEpochMillis = nowMillis(), configuration = configuration)
        return keyValueStore.write(CACHE_KEY, envelopeAdapter.toJson(envelope))
    }

    private fun String.readEnvelope(): PlatformConfiguration? {
        val envelope = parse { envelopeAdapter.fromJson(it) } ?: return null
        // With the one-day default, an envelope saved at 0 is still served at 86 400 000 and
        // dropped at 86 400 001.
        if (nowMillis() - envelope.savedAtEpochMillis > maxCacheAgeMillis) {
            keyValueStore.remove(CACHE_KEY)
            return null
        }
        return envelope.configuration
    }

    // A bare configuration carries no save time, so no age limit applies to it.
    private fun String.readLegacyConfiguration(): PlatformConfiguration? = parse { adapter.fromJson(it) }

    private fun String.isCacheEnvelope(): Boolean =
        contains("\"configuration\"") && contains("\"savedAtEpochMillis\"")

    // Only these exceptions become null, which read() treats as a miss.
    private fun <T : Any> String.parse(read: (String) -> T?): T? = try {
        read(this)
    } catch (error: JsonDataException) {
        null
    } catch (error: IOException) {
        null
    } catch (error: IllegalArgumentException) {
        null
    }

    companion object {
        const val CACHE_KEY = "melredor.platformConfig"
        /**
         * 24 h × 60 min × 60 s × 1 000 ms, one day.
         */
        const val DEFAULT_MAX_CACHE_AGE_MILLIS = 24L * 60L * 60L * 1_000L
    }

    private data class CacheEnvelope(
        val savedAtEpochMillis: Long,
        val configuration: PlatformConfiguration,
    )
}
