package com.melredor.android.core.alive

/**
 * The fields of a full Life Check settings save, named as they travel in the PUT body. userId is
 * not one of them: the server scopes settings to the session.
 */
enum class LifeCheckSettingsField(val wireName: String) {
    CheckFrequency("checkFrequency"),
    CustomIntervalDays("customIntervalDays"),
    FirstReminderHours("firstReminderHours"),
    SecondReminderHours("secondReminderHours"),
    ThirdReminderHours("thirdReminderHours"),
    FinalReminderHours("finalReminderHours"),
    ReminderAfterDays("reminderAfterDays"),
    WarningAfterDays("warningAfterDays"),
    EscalationAfterDays("escalationAfterDays"),
    ReleaseAfterDays("releaseAfterDays"),
    PushEnabled("pushEnabled"),
    InAppEnabled("inAppEnabled"),
    EmailEnabled("emailEnabled"),
    SmsEnabled("smsEnabled"),
    WhatsappEnabled("whatsappEnabled"),
    VoiceCallEnabled("voiceCallEnabled"),
    NomineeNotificationRule("nomineeNotificationRule"),
    NomineeNotifyCustomDays("nomineeNotifyCustomDays"),
    DndEnabled("dndEnabled"),
    QuietHoursStart("quietHoursStart"),
    QuietHoursEnd("quietHoursEnd"),
}
