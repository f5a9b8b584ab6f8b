/*
 * Lists the delivery channels, each tied to the boolean preference field that turns it on or off.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferenceChannel(
    val field: NotificationPreferenceField,
) {
    Push(NotificationPreferenceField.PushEnabled),
    Email(NotificationPreferenceField.EmailEnabled),
    Sms(NotificationPreferenceField.SmsEnabled),
    WhatsApp(NotificationPreferenceField.WhatsappEnabled),
}
