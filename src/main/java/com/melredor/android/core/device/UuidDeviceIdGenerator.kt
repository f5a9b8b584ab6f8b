/*
 * Generates each device ID as a fresh random UUID in its 36-character text form.
 */
package com.melredor.android.core.device

import java.util.UUID

object UuidDeviceIdGenerator : DeviceIdGenerator {
    override fun nextDeviceId(): String = UUID.randomUUID().toString()
}
