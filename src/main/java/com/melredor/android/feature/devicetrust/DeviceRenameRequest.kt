/*
 * Wraps one required, non-null device name with no default value.
 */
package com.melredor.android.feature.devicetrust

data class DeviceRenameRequest(val deviceName: String)
