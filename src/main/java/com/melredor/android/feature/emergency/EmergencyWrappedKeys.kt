package com.melredor.android.feature.emergency

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

/**
 * Seal a released vault category key under an emergency code for the guardian.
 */
internal object EmergencyWrappedKeys {
    private val mapType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
    private val adapter = Moshi.Builder().build().adapter<Map<String, String>>(mapType)
    val CATEGORIES: List<String> = VaultCategory.entries.map { it.id }

    /** Seal each granted category's key under the emergency code → JSON map. null if nothing. */
    fun seal(scope: List<String>, emergencyCode: String, dek: ByteArray): String? {
        // Scope entries are trimmed and matched to known category ids ignoring case, and the
        // canonical id is kept. Unknown entries are dropped and duplicates collapse, so " Health"
        // and "health" seal one key.
        val granted = scope.mapNotNull { s -> CATEGORIES.firstOrNull { it.equals(s.trim(), ignoreCase = true) } }.distinct()
        if (granted.isEmpty()) return null
        val out = buildMap<String, String> {
            for (c in granted) put(
                c,
                VaultKeyHierarchy.wrapCategoryKeyForRelease(c, emergencyCode, dek),
            )
        }
        return adapter.toJson(out)
    }

    /** Open the stored envelopes with the code → category → key. Envelopes that fail to open are skipped. */
    fun open(wrappedKeys: String?, emergencyCode: String): Map<String, String> {
        if (wrappedKeys.isNullOrBlank()) return emptyMap()
        // Malformed JSON yields an empty map instead of throwing.
        val map = runCatching { adapter.fromJson(wrappedKeys) }.getOrNull() ?: return emptyMap()
        // A wrong code or a corrupt envelope drops only that category.
        return map.mapNotNull { (cat, envelope) ->
            runCatching { cat to VaultKeyHierarchy.unwrapReleasedCategoryKey(envelope, emergencyCode) }.getOrNull()
        }.toMap()
    }
}
