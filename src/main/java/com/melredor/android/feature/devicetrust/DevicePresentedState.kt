/*
 * Lists four device states; any code matching on it must handle all four.
 */
package com.melredor.android.feature.devicetrust

enum class DevicePresentedState {
    ACTIVE,
    TRUSTED,
    PENDING,
    REVOKED,
}
