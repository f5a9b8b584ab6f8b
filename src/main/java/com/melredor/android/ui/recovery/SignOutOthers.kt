/*
 * Asks the devices repository to sign out all other devices.
 */
package com.melredor.android.ui.recovery

import com.melredor.android.feature.devices.DevicesRepository

suspend fun signOutOthers(devicesRepository: DevicesRepository) = devicesRepository.signOutOtherDevices()
