/*
 * Bundles a subscriber's profile, subscription, nominees, farewells and wishes into one immutable
 * record.
 */
package com.melredor.android.feature.billing

/**
 * With no arguments, the single-valued references are null and the three lists default to empty
 * rather than null.
 */
data class LongevityManifest(
    val schema: String? = null,
    val generatedAt: String? = null,
    val subscriberId: String? = null,
    val profile: LongevityProfile? = null,
    val subscription: LongevityManifestSubscription? = null,
    val nominees: List<LongevityNominee> = emptyList(),
    val farewells: List<LongevityFarewell> = emptyList(),
    val wishes: List<LongevityWish> = emptyList(),
)
