/*
 * Carries a list of smart-scan media pages together with an integer count named rejected.
 */
package com.melredor.android.ui.smartscan

import com.melredor.android.feature.smartscan.SmartScanMedia

internal data class PageReadResult(
    val pages: List<SmartScanMedia>,
    val rejected: Int,
)
