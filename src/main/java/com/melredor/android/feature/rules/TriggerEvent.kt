/*
 * Event kinds a rule can react to, sent in update and simulate request bodies.
 */
package com.melredor.android.feature.rules

enum class TriggerEvent {
    INACTIVITY_DETECTED,
    ALIVE_CHECK_MISSED,
    DEATH_VERIFIED,
    VERIFICATION_TRIGGERED,
    USER_CREATED,
    USER_STATUS_CHANGED,
    VAULT_ITEM_CREATED,
    VAULT_ITEM_RELEASED,
    SHARES_RELEASED,
    MANUAL,
}
