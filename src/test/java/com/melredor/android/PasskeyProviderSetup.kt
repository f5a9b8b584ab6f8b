package com.melredor.android

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.melredor.stubs.device.PasskeyProviderStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

/**
 * Puts the device's passkey provider stand-in (`stubs/com/melredor/stubs/device/PasskeyProviderStandIn.kt`) where the
 * app's Credential Manager looks for one: the platform's credential service is off, as on a device without it, and
 * the app's package carries a service naming the stand-in under `androidx.credentials.CREDENTIAL_PROVIDER_KEY`, as a
 * provider library does in a device's build. Here in the tests' sources, as it uses Robolectric's shadows; the start
 * command and the tests call it before MainActivity starts.
 */
object PasskeyProviderSetup {
    @JvmStatic
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = PasskeyProviderStandIn::class.java.name
            metaData = Bundle().apply { putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", PasskeyProviderStandIn::class.java.name) }
        })
    }
}
