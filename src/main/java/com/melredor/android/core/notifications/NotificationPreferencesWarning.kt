/*
 * Advisory flags from contactWarnings: an enabled channel lacking its contact value.
 */
package com.melredor.android.core.notifications

internal enum class NotificationPreferencesWarning {
    EmailEnabledWithoutAddress,
    SmsEnabledWithoutPhoneNumber,
    WhatsappEnabledWithoutNumber
}
