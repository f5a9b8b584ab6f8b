/*
 * Carries a user's notification settings: channel switches, quiet hours, rate limit, contact
 * addresses and per-category switches, with every field nullable so that one instance can hold
 * only some of the settings.
 */
package com.melredor.android.feature.notifications

/**
 * When the repository sends an instance as an update body, Moshi's default writer leaves out every
 * property that is null.
 */
data class NotificationPreferences(
    val id: Long? = null,
    val userId: String? = null,
    val pushEnabled: Boolean? = null,
    val emailEnabled: Boolean? = null,
    val smsEnabled: Boolean? = null,
    val whatsappEnabled: Boolean? = null,
    val quietHoursStart: String? = null,
    val quietHoursEnd: String? = null,
    val timezone: String? = null,
    val maxNotificationsPerHour: Int? = null,
    val highPriorityBypass: Boolean? = null,
    val emailAddress: String? = null,
    val phoneNumber: String? = null,
    val whatsappNumber: String? = null,
    val doNotDisturbMode: Boolean? = null,
    val language: String? = null,
    val aliveCheckEnabled: Boolean? = null,
    val securityEnabled: Boolean? = null,
    val billingEnabled: Boolean? = null,
    val claimsEnabled: Boolean? = null,
    val supportEnabled: Boolean? = null,
    val marketingEnabled: Boolean? = null
)
