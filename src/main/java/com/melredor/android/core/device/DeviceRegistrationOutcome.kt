/*
 * Lists the four results a device registration attempt can report.
 */
package com.melredor.android.core.device

enum class DeviceRegistrationOutcome {
    Unauthenticated,
    Unchanged,
    Registered,
    Failed,
}
