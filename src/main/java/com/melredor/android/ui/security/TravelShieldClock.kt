package com.melredor.android.ui.security

/**
 * Date helpers for the travel shield banner: converts ISO dates into whole-day offsets from today.
 */
object TravelShieldClock {
    private const val DAY_MS = 86_400_000L

    /** Today as whole days since the epoch, the same scale [daysUntil] uses. */
    fun today(now: Long = System.currentTimeMillis()): Long = now / DAY_MS

    /**
     * Whole days from [todayDays] to [isoDate] (`yyyy-MM-dd`, anything after a `T` ignored), read as a UTC
     * calendar date; null when the date does not have three numeric parts.
     */
    fun daysUntil(isoDate: String, todayDays: Long): Long? {
        val parts = isoDate.substringBefore('T')
            .split('-').mapNotNull { it.toIntOrNull() }
        // Non-numeric parts are dropped, not rejected, so a part like "ab" leaves two parts and
        // returns null.
        if (parts.size != 3) return null
        val utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
        utc.clear()
        // Calendar months are zero-based. Calendar is lenient by default, so an out-of-range day
        // rolls into the next month instead of failing.
        utc.set(parts[0], parts[1] - 1, parts[2])
        val targetDays = utc.timeInMillis / DAY_MS
        // Negative once the date has passed; zero means today in UTC.
        return targetDays - todayDays
    }
}
