/*
 * Lists rule lifecycle states; RuleConflicts.find checks only ACTIVE rules and skips every other
 * state.
 */
package com.melredor.android.feature.rules

// ── Lifecycle status ──────────────────────────────────────────────────────────

enum class RuleStatus {
    PENDING_ACTIVATION,
    ACTIVE,
    PENDING_DEACTIVATION,
    INACTIVE,
    SUSPENDED,
    DISABLED,
    DRAFT,
}
