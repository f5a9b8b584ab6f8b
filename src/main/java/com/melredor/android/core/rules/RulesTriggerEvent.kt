/*
 * Lists the ten trigger events that rule summaries, simulation drafts and simulation summaries
 * refer to.
 */
package com.melredor.android.core.rules

enum class RulesTriggerEvent {
    InactivityDetected,
    AliveCheckMissed,
    DeathVerified,
    VerificationTriggered,
    UserCreated,
    UserStatusChanged,
    VaultItemCreated,
    VaultItemReleased,
    SharesReleased,
    Manual
}
