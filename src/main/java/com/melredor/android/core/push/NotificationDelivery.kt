package com.melredor.android.core.push

/** Works out the delivery state from the device's notification signals. */
object NotificationDelivery {
    /** API level that introduced the POST_NOTIFICATIONS runtime permission. */
    private const val RUNTIME_PERMISSION_SDK = 33

    /**
     * Ready needs both the permission and the system switch. A missing permission can be asked for
     * only from API 33 on and only while [mayPrompt]; every other case leaves the system settings.
     */
    fun state(
        sdkInt: Int,
        permissionGranted: Boolean,
        systemEnabled: Boolean,
        mayPrompt: Boolean,
    ): NotificationDeliveryState = when {
        permissionGranted && systemEnabled -> NotificationDeliveryState.Ready
        !permissionGranted && sdkInt >= RUNTIME_PERMISSION_SDK && mayPrompt ->
            NotificationDeliveryState.PermissionRequestable
        else -> NotificationDeliveryState.BlockedInSettings
    }
}
