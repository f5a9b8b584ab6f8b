/*
 * Groups a device's ID and display name with its encoded public key.
 */
package com.melredor.android.core.device

data class LocalDeviceIdentity(
    val deviceId: String,
    val deviceName: String,
    val publicKey: EncodedDevicePublicKey,
)
