/*
 * Holds an editable set of notification preferences: channel toggles with their contact values,
 * quiet hours, timezone, hourly limit, language and per-category toggles. Defaults come from the
 * companion constants, and normalized returns a tidied copy while leaving the receiver as it was.
 */
package com.melredor.android.core.notifications

/**
 * Of the boolean flags, only whatsappEnabled, doNotDisturbMode and marketingEnabled default to
 * false.
 */
data class NotificationPreferencesDraft(
    val pushEnabled: Boolean = true,
    val emailEnabled: Boolean = true,
    val smsEnabled: Boolean = true,
    val whatsappEnabled: Boolean = false,
    val emailAddress: String = "",
    val phoneNumber: String = "",
    val whatsappNumber: String = "",
    val quietHoursStart: String? = null,
    val quietHoursEnd: String? = null,
    val timezone: String = DefaultTimezone,
    val maxNotificationsPerHour: Int = DefaultMaxNotificationsPerHour,
    val highPriorityBypass: Boolean = true,
    val doNotDisturbMode: Boolean = false,
    val language: String = DefaultLanguage,
    val aliveCheckEnabled: Boolean = true,
    val securityEnabled: Boolean = true,
    val billingEnabled: Boolean = true,
    val claimsEnabled: Boolean = true,
    val supportEnabled: Boolean = true,
    val marketingEnabled: Boolean = false,
) {
    companion object {
        const val DefaultTimezone = "UTC"
        const val DefaultMaxNotificationsPerHour = 5
        const val DefaultLanguage = "en"
    }

    // Trims contact fields, normalizes quiet hours and falls back to defaults for blank timezone and language.
    fun normalized(): NotificationPreferencesDraft {
        // Toggles and maxNotificationsPerHour pass through unchanged, so a limit such as 0 or 500
        // is not clamped here. A timezone of "  " becomes "UTC", while " Asia/Tokyo " becomes
        // "Asia/Tokyo".
        return copy(
            emailAddress = emailAddress.trim(),
            phoneNumber = phoneNumber.trim(),
            whatsappNumber = whatsappNumber.trim(),
            quietHoursStart = quietHoursStart.normalizedLocalTimeOrNull(),
            quietHoursEnd = quietHoursEnd.normalizedLocalTimeOrNull(),
            timezone = timezone.trim().ifBlank { DefaultTimezone },
            language = language.trim().ifBlank { DefaultLanguage },
        )
    }
}
