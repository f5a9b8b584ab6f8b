package com.melredor.android.feature.nominees

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeParseException

/**
 * Age under 18 from the dateOfBirth text.
 * Dates that don't parse read as not-a-minor (fail open).
 */
object MinorProtection {
    fun isMinor(dateOfBirth: String?, today: LocalDate = LocalDate.now()): Boolean {
        val dob = parse(dateOfBirth) ?: return false
        // Period counts whole completed years, so the day before an 18th birthday still reads as a
        // minor.
        return Period.between(dob, today).years < 18
    }

    /**
     * True for a minor who has no VERIFIED representative.
     */
    fun needsGuardian(
        dateOfBirth: String?,
        representatives: List<RepresentativeResponse>,
        today: LocalDate = LocalDate.now(),
    ): Boolean {
        if (!isMinor(dateOfBirth, today)) return false
        // Trimmed, case-insensitive match; an empty list always means a guardian is needed.
        return representatives.none { it.verificationStatus.trim().equals("VERIFIED", true) }
    }

    private fun parse(value: String?): LocalDate? {
        val s = value?.trim().orEmpty()
        if (s.isEmpty()) return null
        return try {
            // Only ISO yyyy-MM-dd text parses; anything else gives null.
            LocalDate.parse(s)
        } catch (_: DateTimeParseException) {
            null
        }
    }
}
