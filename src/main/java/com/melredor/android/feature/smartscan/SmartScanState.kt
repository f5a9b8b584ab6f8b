/*
 * Sealed set of Smart Scan states, in which only Error and Review carry data.
 */
package com.melredor.android.feature.smartscan

sealed interface SmartScanState {
    object Checking : SmartScanState
    object Unavailable : SmartScanState
    object Ready : SmartScanState
    object Scanning : SmartScanState
    object RateLimited : SmartScanState
    object ConsentRequired : SmartScanState
    data class Error(val message: String, val retryable: Boolean) : SmartScanState
    data class Review(val result: SmartScanResult) : SmartScanState {
        /**
         * This is recomputed through SmartScanViewModel.reviewOrder on every read and is not
         * cached.
         */
        val orderedFields: List<Pair<String, SmartScanField>> get() = SmartScanViewModel.reviewOrder(result.fields)
        /**
         * Counts fields with confidence strictly below 0.75, so a field at exactly 0.75 is not
         * counted, and recounts on every read.
         */
        val lowConfidenceCount: Int get() = result.fields.values.count { it.confidence < 0.75 }
    }
}
