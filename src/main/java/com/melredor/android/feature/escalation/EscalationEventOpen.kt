package com.melredor.android.feature.escalation

/**
 * Statuses are compared ignoring case, and a non-blank resolvedAt closes an escalation whatever
 * its status.
 */
private const val STATUS_RESOLVED = "RESOLVED"

private const val STATUS_CANCELLED = "CANCELLED"

// ── Pure logic: openness ─────────────────────────────────────────────────────

/** True while the escalation still needs the user (not resolved, not cancelled). */
val EscalationEvent.isOpen: Boolean
    get() = resolvedAt.isNullOrBlank() &&
        !status.equals(STATUS_RESOLVED, ignoreCase = true) &&
        !status.equals(STATUS_CANCELLED, ignoreCase = true)
