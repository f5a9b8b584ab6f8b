/*
 * Counts reported by one inbox scan; each defaults to zero.
 */
package com.melredor.android.feature.legacyinbox

data class LegacyInboxScanResult(
    val scanned: Int = 0,
    val added: Int = 0,
)
