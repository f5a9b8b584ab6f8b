/*
 * Body for a preferences update, and Moshi leaves a null notificationSettings out of the JSON by
 * default.
 */
package com.melredor.android.feature.preferences

data class UpdatePreferencesRequest(
    val aliveCheckFrequency: String,
    val language: String,
    val timeZone: String,
    val notificationSettings: String? = null,
)
