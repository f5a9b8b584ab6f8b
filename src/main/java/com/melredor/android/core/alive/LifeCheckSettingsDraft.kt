package com.melredor.android.core.alive

/**
 * The owner's Life Check settings as edited on the device. The defaults stand in until the saved
 * settings load, and pass AliveCheckStatePlanner.validateSettings: reminder hours and threshold
 * days rise strictly, and quiet hours stay unset while DND is off.
 */
data class LifeCheckSettingsDraft(
    val checkFrequency: AliveCheckFrequency = AliveCheckFrequency.Weekly,
    val customIntervalDays: Int = 7,
    val firstReminderHours: Int = 24,
    val secondReminderHours: Int = 48,
    val thirdReminderHours: Int = 72,
    val finalReminderHours: Int = 96,
    val reminderAfterDays: Int = 7,
    val warningAfterDays: Int = 14,
    val escalationAfterDays: Int = 30,
    val releaseAfterDays: Int = 60,
    val pushEnabled: Boolean = true,
    val inAppEnabled: Boolean = true,
    val emailEnabled: Boolean = true,
    val smsEnabled: Boolean = false,
    val whatsappEnabled: Boolean = false,
    val voiceCallEnabled: Boolean = false,
    val nomineeNotificationRule: NomineeNotificationRule = NomineeNotificationRule.OnlyAfterManualVerification,
    val nomineeNotifyCustomDays: Int = 30,
    val dndEnabled: Boolean = false,
    val quietHoursStart: Int? = null,
    val quietHoursEnd: Int? = null,
)
