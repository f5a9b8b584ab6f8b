/*
 * Holds a manifest's subscription plan code, status, period end and entitlement flag, with
 * entitled defaulting to false.
 */
package com.melredor.android.feature.billing

data class LongevityManifestSubscription(
    val planCode: String? = null,
    val status: String? = null,
    val entitled: Boolean = false,
    val currentPeriodEnd: String? = null,
)
