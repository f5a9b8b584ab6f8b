/*
 * Supplies the raw device name, which DeviceIdentityProvider normalizes, truncates and replaces
 * when blank.
 */
package com.melredor.android.core.device

fun interface DeviceNameProvider {
    fun deviceName(): String
}
