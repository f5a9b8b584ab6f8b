/*
 * Lifecycle stages of an alive check; AliveCheckStatusView maps each one to an urgency.
 */
package com.melredor.android.core.alive

enum class AliveCheckStatus {
    Active,
    CheckPending,
    ReminderSent,
    InactiveWarning,
    VerificationTriggered,
    ShareReleaseTriggered,
    Unknown
}
