/*
 * Builds one key/value card from featurePairs of the entitlements, with a storage row appended
 * only when usage is known.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import com.melredor.android.feature.billing.BillingStorageUsage
import com.melredor.android.feature.billing.Entitlements
import com.melredor.android.ui.design.MelreDorKeyValueCard

/** What the current plan allows, with the storage used against its limit when known. */
@Composable
internal fun EntitlementsSummary(
    entitlements: Entitlements,
    storageUsage: BillingStorageUsage?,
) {
    // listOfNotNull drops the storage row when storageUsage is null, leaving only the feature
    // rows.
    val rows = featurePairs(entitlements) + listOfNotNull(
        storageUsage?.let { "Storage used" to "${megabytes(it.usedBytes)} of ${megabytes(it.limitBytes)}" },
    )
    MelreDorKeyValueCard(rows = rows, title = "Your plan includes")
}

/**
 * Integer division truncates: 1,572,864 bytes shows "1 MB", and anything under 1,048,576 bytes
 * shows "0 MB".
 */
private fun megabytes(bytes: Long): String = "${bytes / (1024 * 1024)} MB"
