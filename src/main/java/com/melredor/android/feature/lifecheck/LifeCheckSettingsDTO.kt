/*
 * Holds one user's life-check settings as immutable values: check frequency, reminder timings in
 * hours, day thresholds, per-channel toggles, a nominee notification rule, and do-not-disturb with
 * optional quiet hours.
 */
package com.melredor.android.feature.lifecheck

/**
 * Only quietHoursStart, quietHoursEnd and version may be omitted, defaulting to null; every other
 * field must be passed, and data-class equality compares all of them.
 */
data class LifeCheckSettingsDTO(
    val userId: String,
    val checkFrequency: String,
    val customIntervalDays: Int,
    val firstReminderHours: Int,
    val secondReminderHours: Int,
    val thirdReminderHours: Int,
    val finalReminderHours: Int,
    val reminderAfterDays: Int,
    val warningAfterDays: Int,
    val escalationAfterDays: Int,
    val releaseAfterDays: Int,
    val pushEnabled: Boolean,
    val inAppEnabled: Boolean,
    val emailEnabled: Boolean,
    val smsEnabled: Boolean,
    val whatsappEnabled: Boolean,
    val voiceCallEnabled: Boolean,
    val nomineeNotificationRule: String,
    val nomineeNotifyCustomDays: Int,
    val dndEnabled: Boolean,
    val quietHoursStart: Int? = null,
    val quietHoursEnd: Int? = null,
    val version: Long? = null
)
