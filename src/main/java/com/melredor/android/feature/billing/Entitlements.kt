/*
 * Nullable plan code plus limits and flags; the defaults grant nothing.
 */
package com.melredor.android.feature.billing

data class Entitlements(
    val planCode: String? = null,
    val entitled: Boolean = false,
    val maxAssets: Int = 0,
    val maxNominees: Int = 0,
    val maxStorageMb: Int = 0,
    val maxRules: Int = 0,
    val advancedRules: Boolean = false,
    val executor: Boolean = false,
    val ownershipTransfer: Boolean = false,
    val legacyMedia: Boolean = false,
    val nomineePortalAdvanced: Boolean = false,
    val prioritySupport: Boolean = false,
)
