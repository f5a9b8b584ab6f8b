package com.melredor.android.feature.smartscan

/** A single extracted field with its confidence; [value] is null when unsure. */
data class SmartScanField(
    val value: String? = null,
    val confidence: Double = 0.0,
) {
    /**
     * Leaves the value out so printing or logging a field never shows the extracted text, only its
     * confidence.
     */
    override fun toString() = "SmartScanField(confidence=$confidence)"
}
