/*
 * Supplies new device ids, which DeviceIdentityProvider trims and checks against its id pattern.
 */
package com.melredor.android.core.device

fun interface DeviceIdGenerator {
    fun nextDeviceId(): String
}
