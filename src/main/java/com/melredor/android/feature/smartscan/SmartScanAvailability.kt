package com.melredor.android.feature.smartscan

/**
 * Whether Smart Scan is available on this device; gates the "start a scan"
 * affordances.
 */
data class SmartScanAvailability(
    val available: Boolean = false,
)
