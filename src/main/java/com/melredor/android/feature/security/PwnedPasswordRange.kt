package com.melredor.android.feature.security

import java.util.Locale

/**
 * A Pwned Passwords k-anonymity range: the suffix → breach-count map
 * for [prefix].
 */
data class PwnedPasswordRange(
    val prefix: String,
    val suffixCounts: Map<String, Int>,
) {
    /**
     * The breach count for the SHA-1 hex [sha1Hex]: the count when its
     * suffix (everything past the first five characters) is in the
     * range, `0` when it isn't, or `null` when [sha1Hex] doesn't belong
     * to this range (a different prefix, or too short).
     */
    fun countFor(sha1Hex: String): Int? {
        // Suffix keys must be uppercase to match, since the lookup is uppercased.
        val full = sha1Hex.trim().uppercase(Locale.US)
        // Five characters or fewer leave no suffix, so return null.
        if (!full.startsWith(prefix, ignoreCase = true) || full.length <= 5) return null
        // For example, "ABCDE123" under prefix "ABCDE" looks up "123".
        return suffixCounts[full.drop(5)] ?: 0
    }
}
