/*
 * Reasons a patch plan cannot be submitted; any entry makes canSubmit false, and the CannotClear
 * entries come from buildPatch, not validateDraft.
 */
package com.melredor.android.core.notifications

internal enum class NotificationPreferencesValidationIssue {
    EmailAddressTooLong,
    InvalidEmailAddress,
    PhoneNumberTooLong,
    InvalidPhoneNumber,
    WhatsappNumberTooLong,
    InvalidWhatsappNumber,
    InvalidQuietHoursStart,
    InvalidQuietHoursEnd,
    CannotClearQuietHoursStart,
    CannotClearQuietHoursEnd,
    BlankTimezone,
    TimezoneTooLong,
    InvalidTimezone,
    InvalidMaxNotificationsPerHour,
    BlankLanguage,
    LanguageTooLong,
    InvalidLanguage
}
