/*
 * Lists the notification preference fields, each with a string wire name and the kind of value it
 * holds. The channel, contact-point and category enums each point into this one list for their
 * fields.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferenceField(
    val wireName: String,
    val valueKind: NotificationPreferenceValueKind,
) {
    /**
     * Each wireName is the constant's name in lower camel case, so keep the two in step when
     * adding entries.
     */
    PushEnabled("pushEnabled", NotificationPreferenceValueKind.Boolean),
    EmailEnabled("emailEnabled", NotificationPreferenceValueKind.Boolean),
    SmsEnabled("smsEnabled", NotificationPreferenceValueKind.Boolean),
    WhatsappEnabled("whatsappEnabled", NotificationPreferenceValueKind.Boolean),
    EmailAddress("emailAddress", NotificationPreferenceValueKind.Text),
    PhoneNumber("phoneNumber", NotificationPreferenceValueKind.Text),
    WhatsappNumber("whatsappNumber", NotificationPreferenceValueKind.Text),
    /**
     * LocalTimeText keeps clock-time strings apart from free text, even though both are strings.
     */
    QuietHoursStart("quietHoursStart", NotificationPreferenceValueKind.LocalTimeText),
    QuietHoursEnd("quietHoursEnd", NotificationPreferenceValueKind.LocalTimeText),
    Timezone("timezone", NotificationPreferenceValueKind.Text),
    /**
     * This is the only Integer field.
     */
    MaxNotificationsPerHour("maxNotificationsPerHour", NotificationPreferenceValueKind.Integer),
    HighPriorityBypass("highPriorityBypass", NotificationPreferenceValueKind.Boolean),
    DoNotDisturbMode("doNotDisturbMode", NotificationPreferenceValueKind.Boolean),
    Language("language", NotificationPreferenceValueKind.Text),
    /**
     * The six fields from here to the end are the ones NotificationPreferenceCategory uses as its
     * toggles.
     */
    AliveCheckEnabled("aliveCheckEnabled", NotificationPreferenceValueKind.Boolean),
    SecurityEnabled("securityEnabled", NotificationPreferenceValueKind.Boolean),
    BillingEnabled("billingEnabled", NotificationPreferenceValueKind.Boolean),
    ClaimsEnabled("claimsEnabled", NotificationPreferenceValueKind.Boolean),
    SupportEnabled("supportEnabled", NotificationPreferenceValueKind.Boolean),
    MarketingEnabled("marketingEnabled", NotificationPreferenceValueKind.Boolean),
}
