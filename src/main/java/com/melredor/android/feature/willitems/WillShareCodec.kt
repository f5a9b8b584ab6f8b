package com.melredor.android.feature.willitems

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Converts the per-item share-with list between the UI and the stored column.
 *
 * The stored value is a JSON array of the nominee ids an item is shared with.
 */
object WillShareCodec {
    private val listType = Types.newParameterizedType(List::class.java, String::class.java)
    private val adapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter<List<String>>(listType)

    /**
     * Encode [ids] as the stored JSON array, or null when there is no one to share
     * with.
     */
    fun encode(ids: List<String>): String? {
        // Trims entries and drops blanks, keeping order and duplicates: [" a ", "", "b"] gives
        // ["a","b"], [" "] gives null.
        val cleaned = ids.map { it.trim() }.filter { it.isNotEmpty() }
        return if (cleaned.isEmpty()) null else adapter.toJson(cleaned)
    }

    /**
     * Decode a stored value back to a list of ids. Null reads as the empty list.
     * A malformed value is also treated as empty rather than throwing.
     */
    fun decode(json: String?): List<String> {
        if (json == null) return emptyList()
        // A stored JSON null also reads as empty, so encode's null decodes to the empty list.
        return runCatching { adapter.fromJson(json) }.getOrNull() ?: emptyList()
    }
}
