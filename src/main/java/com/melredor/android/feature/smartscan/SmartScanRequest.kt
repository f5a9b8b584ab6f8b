/*
 * Extraction request body made of pages and an optional hint, with consent defaulting to true.
 */
package com.melredor.android.feature.smartscan

data class SmartScanRequest(
    val media: List<SmartScanMedia>,
    val docTypeHint: String? = null,
    val consentAcknowledged: Boolean = true,
) {
    /**
     * Prints the page count in place of the media, so Base64 data stays out of the string.
     */
    override fun toString(): String =
        "SmartScanRequest(pages=${media.size}, docTypeHint=$docTypeHint, consentAcknowledged=$consentAcknowledged)"
}
