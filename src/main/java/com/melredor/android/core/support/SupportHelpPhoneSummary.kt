/*
 * Holds one support phone entry, rejects a blank number at construction, and exposes a trimmed
 * number and a fallback label.
 */
package com.melredor.android.core.support

data class SupportHelpPhoneSummary(
    val countryCode: String? = null,
    val countryName: String? = null,
    val phoneNumber: String,
    val label: String? = null,
) {
    init {
        require(phoneNumber.trim().isNotEmpty()) { "Support phone number cannot be blank." }
    }

    /**
     * Uses the first non-blank value of label, then countryName, trimmed; otherwise it uses
     * "Support".
     */
    val displayLabel: String
        get() = label?.trim()?.takeIf { it.isNotEmpty() }
            ?: countryName?.trim()?.takeIf { it.isNotEmpty() }
            ?: "Support"

    val normalizedPhoneNumber: String
        get() = phoneNumber.trim()
}
