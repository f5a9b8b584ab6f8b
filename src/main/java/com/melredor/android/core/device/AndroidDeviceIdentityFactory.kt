/*
 * Builds a DeviceIdentityProvider from the Keystore signer, the shared-preferences store, the
 * Base64 encoder and the Build-based device name source.
 */
package com.melredor.android.core.device

import android.content.Context

object AndroidDeviceIdentityFactory {
    fun create(context: Context): DeviceIdentityProvider =
        DeviceIdentityProvider(
            identityStore = AndroidDeviceIdentityStore(context),
            signingKeyProvider = AndroidKeystoreDeviceSigningKeyProvider(),
            byteStringEncoder = AndroidBase64ByteStringEncoder,
            deviceNameProvider = AndroidDeviceNameProvider,
        )
}
