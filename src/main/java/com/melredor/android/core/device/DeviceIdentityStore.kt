/*
 * Stores a device id paired with a public-key fingerprint. The write and clear methods return a
 * success flag.
 */
package com.melredor.android.core.device

interface DeviceIdentityStore {
    fun readDeviceId(): String?

    fun readPublicKeyFingerprint(): String?

    fun writeIdentityBinding(
        deviceId: String,
        publicKeyFingerprint: String,
    ): Boolean

    fun clearIdentityBinding(): Boolean
}
