/*
 * Turns an optional, user-supplied reason into a query parameter map.
 */
package com.melredor.android.core.privacy

data class DataRightsReasonQuery(
    val reason: String? = null,
) {
    fun toQueryParameters(): Map<String, String> {
        // Null, empty or blank reasons give an empty map; " late " is trimmed to "late".
        val normalized = reason?.trim()?.takeIf { it.isNotEmpty() } ?: return emptyMap()
        return mapOf(DataRightsQueryParameter.Reason.wireName to normalized)
    }
}
