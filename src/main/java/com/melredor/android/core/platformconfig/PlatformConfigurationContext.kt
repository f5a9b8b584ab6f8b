/*
 * Builds the query map sent with a configuration request, always including platform and adding
 * each optional value only when it is not blank.
 */
package com.melredor.android.core.platformconfig

import java.util.Locale

/**
 * Coarse targeting values sent as query parameters when requesting the platform configuration.
 */
data class PlatformConfigurationContext(
    val platform: String = "ANDROID",
    val appVersion: String? = null,
    val country: String? = null,
    val subscriptionPlan: String? = null,
    val userSegments: Set<String> = emptySet(),
    val deviceType: String? = null
) {
    fun queryParameters(): Map<String, String> = buildMap {
        put("platform", platform)
        appVersion?.takeIf(String::isNotBlank)?.let { put("appVersion", it) }
        // Locale.ROOT keeps the uppercasing independent of the device locale, so "de" always
        // becomes "DE".
        country?.takeIf(String::isNotBlank)?.let { put("country", it.uppercase(Locale.ROOT)) }
        subscriptionPlan?.takeIf(String::isNotBlank)?.let { put("subscriptionPlan", it) }
        // Sorting makes the joined value independent of set order, so {" b", "a", ""} becomes
        // "a,b".
        val segments = userSegments.map(String::trim).filter(String::isNotBlank).sorted()
        if (segments.isNotEmpty()) put("userSegment", segments.joinToString(","))
        deviceType?.takeIf(String::isNotBlank)?.let { put("deviceType", it) }
    }
}
