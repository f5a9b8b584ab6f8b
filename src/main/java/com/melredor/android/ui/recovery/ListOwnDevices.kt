/*
 * Fetches the device list through the given repository's listDevices call.
 */
package com.melredor.android.ui.recovery

import com.melredor.android.feature.devices.DevicesRepository

suspend fun listOwnDevices(devicesRepository: DevicesRepository) = devicesRepository.listDevices()
