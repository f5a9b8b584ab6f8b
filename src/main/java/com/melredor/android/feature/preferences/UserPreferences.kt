/*
 * Preferences returned by the API. Only userId is required, and any field missing from the
 * response takes its null default.
 */
package com.melredor.android.feature.preferences

data class UserPreferences(
    val userId: String,
    val aliveCheckFrequency: String? = null,
    val language: String? = null,
    val timeZone: String? = null,
    val notificationSettings: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
