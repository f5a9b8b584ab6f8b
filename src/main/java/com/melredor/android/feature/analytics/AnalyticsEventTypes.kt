/*
 * Holds the page-size limits and the event-type names for the owner activity feed. The repository
 * uses DEFAULT_LIMIT when no limit is given and clamps any requested limit to MAX_LIMIT.
 */
package com.melredor.android.feature.analytics

/** Event types an owner may see in their own activity feed. */
object AnalyticsEventTypes {
    const val DEFAULT_LIMIT = 50
    /**
     * Upper bound for the events query, so a request for 1000 is sent as 500.
     */
    const val MAX_LIMIT = 500

    val ownerVisible: List<String> = listOf(
        "LOGIN_SUCCESS",
        "LOGIN_FAILED",
        "LOGOUT",
        "OTP_VERIFIED",
        "OTP_FAILED",
        "BIOMETRIC_SUCCESS",
        "BIOMETRIC_FAILED",
        "VAULT_ACCESSED",
        "VAULT_UPDATED",
        "VAULT_DELETED",
        "KEY_USED",
        "KEY_RELEASED",
        "ALIVE_CHECK_SENT",
        "ALIVE_CHECK_SUCCESS",
        "ALIVE_CHECK_MISSED",
        "ALIVE_CHECK_EXPIRED",
        "NEW_DEVICE_DETECTED",
        "DEVICE_TRUSTED",
        "DEVICE_BLOCKED",
        "RECOVERY_INITIATED",
        "RECOVERY_COMPLETED",
        "RECOVERY_FAILED",
    )
}
