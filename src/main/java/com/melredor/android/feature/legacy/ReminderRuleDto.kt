package com.melredor.android.feature.legacy

/**
 * Wire-shaped reminder rule (`{type, offsetDays, from}`).
 */
data class ReminderRuleDto(
    val from: String,
    val offsetDays: Int,
    val type: String,
)
