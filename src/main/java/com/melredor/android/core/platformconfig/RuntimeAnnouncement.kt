/*
 * Holds an announcement payload; isActive checks its optional time window against an instant, and
 * isStructurallyValid checks its required text.
 */
package com.melredor.android.core.platformconfig

import java.time.Instant

/**
 * Runtime announcement payload.
 *
 * A start or end time that is present but cannot be parsed makes the announcement inactive.
 */
data class RuntimeAnnouncement(
    val announcementId: String = "",
    val title: String = "",
    val message: String = "",
    val severity: String? = null,
    val actionLabel: String? = null,
    val actionUrl: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val dismissible: Boolean = true,
    val surface: String? = null,
) {
    fun isActive(now: Instant = Instant.now()): Boolean {
        val started = startsAt?.let(String::parseInstantOrNull)
        val ended = endsAt?.let(String::parseInstantOrNull)

        // A present value whose parse yields null rejects the announcement rather than treating
        // that bound as open.
        if (startsAt != null && started == null) return false
        if (endsAt != null && ended == null) return false
        // Start is inclusive and end exclusive: when now equals endsAt, the announcement is
        // already inactive.
        if (started != null && started.isAfter(now)) return false
        if (ended != null && !ended.isAfter(now)) return false

        return true
    }

    fun isStructurallyValid(): Boolean {
        return announcementId.isNotBlank() && title.isNotBlank() && message.isNotBlank()
    }
}
