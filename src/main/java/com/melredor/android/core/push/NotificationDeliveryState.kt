package com.melredor.android.core.push

/** Whether this device can show the app's notifications, and what the owner can do when it cannot. */
enum class NotificationDeliveryState {
    /** The permission is held and the system switch is on. */
    Ready,

    /** The runtime permission is missing and the app may still ask for it. */
    PermissionRequestable,

    /** Notifications are off in the system settings, or the permission can no longer be asked for. */
    BlockedInSettings,
}
