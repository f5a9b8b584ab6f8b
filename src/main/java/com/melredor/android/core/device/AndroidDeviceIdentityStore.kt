/*
 * Keeps the device id and its public-key fingerprint as a pair in private shared preferences
 * opened through the application context.
 */
package com.melredor.android.core.device

import android.content.Context
import android.content.SharedPreferences

class AndroidDeviceIdentityStore(
    context: Context,
    preferencesName: String = DefaultPreferencesName,
) : DeviceIdentityStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    /**
     * Returns null until writeIdentityBinding has succeeded, and again after clearIdentityBinding.
     */
    override fun readDeviceId(): String? =
        preferences.getString(DeviceIdKey, null)

    override fun readPublicKeyFingerprint(): String? =
        preferences.getString(PublicKeyFingerprintKey, null)

    /**
     * Both keys are set in one edit, and commit() writes synchronously, so the result is false if
     * the write fails.
     */
    override fun writeIdentityBinding(
        deviceId: String,
        publicKeyFingerprint: String,
    ): Boolean =
        preferences
            .edit()
            .putString(DeviceIdKey, deviceId)
            .putString(PublicKeyFingerprintKey, publicKeyFingerprint)
            .commit()

    /**
     * Removes both keys in one commit, so reads then return null for each.
     */
    override fun clearIdentityBinding(): Boolean =
        preferences
            .edit()
            .remove(DeviceIdKey)
            .remove(PublicKeyFingerprintKey)
            .commit()

    private companion object {
        const val DefaultPreferencesName = "melredor_device_identity"
        const val DeviceIdKey = "melredor.device.id.v1"
        const val PublicKeyFingerprintKey = "melredor.device.public-key-fingerprint.v1"
    }
}
