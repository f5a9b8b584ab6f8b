/*
 * An alert about one asset: its id, name and category, along with the issue found and how severe
 * it is.
 */
package com.melredor.android.feature.assethealth

data class AssetHealthAlert(
    val itemId: String,
    val name: String,
    val category: String,
    val issue: AssetHealthIssue,
    val severity: AssetHealthSeverity
)
