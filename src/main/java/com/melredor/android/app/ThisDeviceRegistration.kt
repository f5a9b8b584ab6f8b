/*
 * Registers this device in a background daemon thread and then refreshes device attestation,
 * catching each step's exceptions separately so the refresh runs even if registration throws.
 */
package com.melredor.android.app

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

object ThisDeviceRegistration {
    private val started = AtomicBoolean(false)

    fun registerInBackground(context: Context, container: AppContainer) {
        // Only the first call proceeds; repeats return silently, with no result to show that they
        // were skipped.
        if (!started.compareAndSet(false, true)) return
        // Takes the application context, so the thread keeps no reference to the possibly
        // shorter-lived context that was passed in.
        val appContext = context.applicationContext
        val thread = Thread({
            runCatching {
                // The identity draft goes in as a lambda, so it is built only if and when
                // registerThisDevice invokes it.
                container.registerThisDevice(
                    draft = {
                        com.melredor.android.core.device.AndroidDeviceIdentityFactory
                            .create(appContext)
                            .registrationDraft()
                    },
                    osVersion = android.os.Build.VERSION.RELEASE,
                    appVersion = "1.0.0-local-debug",
                )
            }
            runCatching { container.refreshDeviceAttestation() }
        }, "melredor-device-register")
        // Being a daemon, this thread does not keep the process running.
        thread.isDaemon = true
        thread.start()
    }
}
