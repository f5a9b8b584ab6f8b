/*
 * Lists the check intervals with their wire names and day counts, and maps free-form strings,
 * including older aliases, back to a value.
 */
package com.melredor.android.core.alive

import java.util.Locale

enum class AliveCheckFrequency(val wireName: String, val intervalDays: Int) {
    Daily("DAILY", 1),
    Every2Days("EVERY_2_DAYS", 2),
    Every3Days("EVERY_3_DAYS", 3),
    Weekly("WEEKLY", 7),
    Every14Days("EVERY_14_DAYS", 14),
    Every30Days("EVERY_30_DAYS", 30),
    /**
     * Custom has intervalDays 0, so any code that schedules or divides by intervalDays needs a
     * separate case for it.
     */
    Custom("CUSTOM", 0);

    companion object {
        /**
         * Null, blank or unrecognized input falls back to Weekly instead of failing.
         */
        fun fromLegacy(value: String?): AliveCheckFrequency {
            // Input is trimmed and upper-cased with Locale.ROOT, so " monthly " becomes MONTHLY
            // and maps to Every30Days whatever the device locale.
            return when (value?.trim()?.uppercase(Locale.ROOT)) {
                Every2Days.wireName, "BIDAILY" -> Every2Days
                Every3Days.wireName -> Every3Days
                Weekly.wireName -> Weekly
                Every14Days.wireName, "BIWEEKLY", "FORTNIGHTLY" -> Every14Days
                Daily.wireName -> Daily
                Every30Days.wireName, "MONTHLY" -> Every30Days
                Custom.wireName -> Custom
                else -> Weekly
            }
        }
    }
}
