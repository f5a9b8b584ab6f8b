package com.melredor.android.core.security

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import java.util.concurrent.TimeUnit

/**
 * Play Integrity (classic request) behind [DeviceIntegrityTokenProvider]. The token is awaited on
 * the caller's thread, so callers must be off the main thread. Fail-open: no Play services, a
 * timeout or any error yields null and the request proceeds without a token.
 */
object AndroidPlayIntegrity {
    private const val TokenTimeoutSeconds = 10L

    fun provider(context: Context): DeviceIntegrityTokenProvider {
        val appContext = context.applicationContext
        // Created on first use, inside the fail-open wrapper, so a device without Play services
        // still starts.
        val manager by lazy { IntegrityManagerFactory.create(appContext) }
        return DeviceIntegrityTokenProvider.failOpen { nonce ->
            val request = IntegrityTokenRequest.builder().setNonce(nonce).build()
            Tasks.await(manager.requestIntegrityToken(request), TokenTimeoutSeconds, TimeUnit.SECONDS).token()
        }
    }
}
