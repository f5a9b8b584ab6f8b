package com.melredor.android.core.appgate

/**
 * Only an explicit negative answer blocks the owner shell; unknown states fail open.
 */
enum class SubscriptionGateState {
    /**
     * Set on owner logout. Like Loading and Offline, it fails open.
     */
    NotChecked,
    Loading,
    Entitled,
    Blocked,
    Offline
}
