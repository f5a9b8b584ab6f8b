/*
 * Holds a billing plan's entitlement snapshot, where null means unset, checks it when constructed,
 * and answers feature queries. The init block rejects blank plan codes, limits below -1 and blank
 * flag keys. resolvedFeatureFlags merges the named boolean fields with featureFlags, and
 * hasFeature reads that merge, treating anything not explicitly false as enabled.
 */
package com.melredor.android.core.billing

data class BillingEntitlementsSummary(
    val planCode: String? = null,
    val entitled: Boolean? = null,
    val maxAssets: Int? = null,
    val maxNominees: Int? = null,
    val maxStorageMb: Int? = null,
    val maxRules: Int? = null,
    val advancedRules: Boolean? = null,
    val executor: Boolean? = null,
    val ownershipTransfer: Boolean? = null,
    val legacyMedia: Boolean? = null,
    val nomineePortalAdvanced: Boolean? = null,
    val prioritySupport: Boolean? = null,
    val featureFlags: Map<String, Boolean> = emptyMap()
) {
    init {
        require(planCode == null || planCode.trim().isNotEmpty()) {
            "Billing entitlement plan code cannot be blank when present."
        }
        // Null limits are skipped and -1 means unlimited, so maxAssets = -1 passes while -2 throws
        // IllegalArgumentException.
        require(
            listOfNotNull(maxAssets, maxNominees, maxStorageMb, maxRules).all { it >= -1 }
        ) {
            "Billing entitlement limits must be non-negative or -1 for unlimited."
        }
        require(featureFlags.keys.all { it.trim().isNotEmpty() }) {
            "Billing entitlement feature keys cannot be blank."
        }
    }

    val normalizedPlanCode: String?
        get() = planCode?.trim()?.takeIf { it.isNotEmpty() }

    val resolvedFeatureFlags: Map<String, Boolean>
        get() = buildMap {
            advancedRules?.let { put("advancedRules", it) }
            executor?.let { put("executor", it) }
            ownershipTransfer?.let { put("ownershipTransfer", it) }
            legacyMedia?.let { put("legacyMedia", it) }
            nomineePortalAdvanced?.let { put("nomineePortalAdvanced", it) }
            prioritySupport?.let { put("prioritySupport", it) }
            // This loop runs after the named fields, so a featureFlags entry " executor " -> false
            // trims to executor and overrides executor = true.
            featureFlags.forEach { (key, enabled) ->
                put(key.trim(), enabled)
            }
        }

    fun hasFeature(featureKey: String): Boolean {
        val normalized = featureKey.trim()
        require(normalized.isNotEmpty()) {
            "Billing entitlement feature key cannot be blank."
        }
        // Unset or unknown features count as enabled.
        return if (normalized == "entitled") {
            // This reads the entitled field rather than the flag map, so a null entitled yields
            // true.
            entitled != false
        } else {
            resolvedFeatureFlags[normalized] != false
        }
    }
}
