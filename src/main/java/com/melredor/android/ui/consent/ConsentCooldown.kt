/*
 * Parses a cooldown end time written as year-month-dayThour:minute with optional seconds, reads it
 * as UTC and reports whether it lies after now. Malformed input returns false instead of throwing.
 */
package com.melredor.android.ui.consent

import java.util.Calendar
import java.util.TimeZone

/**
 * Whether a [cooldownEndsAt] timestamp (ISO-8601, UTC) is still in the future.
 */
object ConsentCooldown {
    fun isActive(
        cooldownEndsAt: String,
        now: Long = System.currentTimeMillis(),
    ): Boolean {
        // Cutting at the first dot drops fractional seconds. A leftover suffix such as "45Z" fails
        // toIntOrNull and is removed, so the seconds fall back to 0.
        val stripped = cooldownEndsAt.substringBefore('.')
        val parts = stripped.split('T')
        if (parts.size != 2) return false
        val dateParts = parts[0].split('-').mapNotNull { it.toIntOrNull() }
        val timeParts = parts[1].split(':').mapNotNull { it.toIntOrNull() }
        if (dateParts.size != 3 || timeParts.size < 2) return false
        val cal =
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                // clear() resets the milliseconds taken from the current time, so the result
                // depends only on the parsed fields.
                clear()
                set(
                    dateParts[0],
                    dateParts[1] - 1,
                    dateParts[2],
                    timeParts[0],
                    timeParts[1],
                    timeParts.getOrElse(2) { 0 },
                )
            }
        // The comparison is strict, so a cooldown ending exactly at now counts as over.
        return cal.timeInMillis > now
    }
}
