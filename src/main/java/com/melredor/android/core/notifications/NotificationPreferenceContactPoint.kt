/*
 * Pairs each contact address field with a PII kind label; Phone and WhatsApp share the "phone"
 * kind.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferenceContactPoint(
    val field: NotificationPreferenceField,
    val piiKind: String,
) {
    Email(NotificationPreferenceField.EmailAddress, "email"),
    Phone(NotificationPreferenceField.PhoneNumber, "phone"),
    WhatsApp(NotificationPreferenceField.WhatsappNumber, "phone"),
}
