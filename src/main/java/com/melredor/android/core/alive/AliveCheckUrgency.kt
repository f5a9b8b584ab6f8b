/*
 * Urgency levels, each matched to exactly one AliveCheckStatus by AliveCheckStatusView.urgency.
 */
package com.melredor.android.core.alive

enum class AliveCheckUrgency {
    Healthy,
    CheckDue,
    ReminderSent,
    InactiveWarning,
    Verification,
    ReleaseTriggered,
    Unknown
}
