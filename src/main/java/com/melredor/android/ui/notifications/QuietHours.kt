package com.melredor.android.ui.notifications

/**
 * Validation of quiet-hours clock times.
 */
object QuietHours {
    /** Whether [value] is written in the fixed 24-hour "HH:MM" shape. */
    fun isValid(value: String): Boolean =
        Regex("^([01]\\d|2[0-3]):[0-5]\\d$").matches(value)
}
