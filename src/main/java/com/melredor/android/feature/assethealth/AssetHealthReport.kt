/*
 * A summary of a health check: item totals, the list of alerts, and a count for each severity
 * level.
 */
package com.melredor.android.feature.assethealth

data class AssetHealthReport(
    val totalItems: Int,
    val healthyItems: Int,
    val alerts: List<AssetHealthAlert>,
    val criticalCount: Int,
    val warningCount: Int,
    val infoCount: Int
)
