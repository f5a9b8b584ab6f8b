/*
 * Summarizes the support contact settings and derives cleaned values from them: each backend
 * contact value is trimmed or cut down to digits, and kept only if its channel flag is on and the
 * result is not empty.
 */
package com.melredor.android.core.support

import java.util.Locale

data class SupportHelpContactConfigSummary(
    val whatsappEnabled: Boolean = false,
    val whatsappNumber: String? = null,
    val whatsappTemplate: String? = null,
    val emailEnabled: Boolean = false,
    val supportEmail: String? = null,
    val callEnabled: Boolean = false,
    val primaryPhone: String? = null,
    val availability: String? = null,
    val businessHours: String? = null,
    val timezone: String? = null,
    val phoneNumbers: List<SupportHelpPhoneSummary> = emptyList(),
) {
    /**
     * Example: " busy " becomes "BUSY"; null, empty or blank text gives "UNKNOWN".
     */
    val normalizedAvailability: String
        get() = availability
            ?.trim()
            ?.uppercase(Locale.ROOT)
            ?.takeIf { it.isNotEmpty() }
            ?: "UNKNOWN"

    /**
     * Keeps the first entry for each normalizedPhoneNumber value, in list order.
     */
    val visiblePhoneNumbers: List<SupportHelpPhoneSummary>
        get() = phoneNumbers.distinctBy { it.normalizedPhoneNumber }

    val hasBackendProvidedContact: Boolean
        get() = backendEmail != null || backendPrimaryPhone != null || backendWhatsAppDigits != null

    internal val backendEmail: String?
        get() = supportEmail
            ?.trim()
            ?.takeIf { emailEnabled && it.isNotEmpty() }

    internal val backendPrimaryPhone: String?
        get() = primaryPhone
            ?.trim()
            ?.takeIf { callEnabled && it.isNotEmpty() }

    /**
     * Non-digits are dropped, so "+1 (555) 010" yields "1555010"; a number with no digits yields
     * null.
     */
    internal val backendWhatsAppDigits: String?
        get() = whatsappNumber
            ?.filter { it.isDigit() }
            ?.takeIf { whatsappEnabled && it.isNotEmpty() }
}
