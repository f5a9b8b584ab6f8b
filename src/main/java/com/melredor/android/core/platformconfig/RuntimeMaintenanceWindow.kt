/*
 * Holds one maintenance window with string timestamps; isActive counts it active from startsAt
 * inclusive to endsAt exclusive, open-ended when endsAt is null, and inactive when parsing
 * startsAt yields null.
 */
package com.melredor.android.core.platformconfig

import java.time.Instant

data class RuntimeMaintenanceWindow(
    val maintenanceKey: String = "",
    val message: String? = null,
    val startsAt: String = "",
    val endsAt: String? = null,
    val readOnly: Boolean = false,
) {
    fun isActive(now: Instant = Instant.now()): Boolean {
        val starts = startsAt.parseInstantOrNull() ?: return false
        // An endsAt whose parse yields null also ends up null here, so the window stays
        // open-ended.
        val ends = endsAt?.let(String::parseInstantOrNull)
        return !starts.isAfter(now) && (ends == null || ends.isAfter(now))
    }

    /** True when the key is not blank, startsAt parses, and endsAt, if present, parses too. */
    fun isStructurallyValid(): Boolean =
        maintenanceKey.isNotBlank() &&
            startsAt.parseInstantOrNull() != null &&
            (endsAt == null || endsAt.parseInstantOrNull() != null)
}
