// Stands in for the device's biometric sensor and the system's biometric prompt, which Robolectric's host lacks (its own
// ShadowBiometricPrompt answers a finger but drops the prompt's CryptoObject). A Robolectric shadow of the platform's
// android.hardware.biometrics.BiometricPrompt, the prompt androidx.biometric shows on SDK 28 and later, named by
// `shadows=` in src/test/resources/robolectric.properties so the start command and every test run with it. A prompt the
// app shows waits for the user, whom a test or try plays: recogniseFinger() is a recognised finger, and the result hands
// the prompt's CryptoObject back, its key now usable; cancel() is the user dismissing the prompt.
package com.melredor.stubs.device

import android.content.res.Resources
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(BiometricPrompt::class, minSdk = 28)
class BiometricSensorStandIn {
    private class Shown(val crypto: BiometricPrompt.CryptoObject?, val executor: Executor, val callback: BiometricPrompt.AuthenticationCallback)

    @Implementation
    fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) =
        show(Shown(crypto, executor, callback), cancel)

    @Implementation
    fun authenticate(cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) =
        show(Shown(null, executor, callback), cancel)

    companion object {
        @Volatile
        private var shown: Shown? = null

        /** Whether a prompt is up, waiting for the user. */
        @JvmStatic
        val showing: Boolean get() = shown != null

        private fun show(prompt: Shown, cancel: CancellationSignal) {
            shown = prompt
            // The app withdrawing its prompt ends it as the system does.
            cancel.setOnCancelListener { answer(prompt) { it.callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED, text(com.android.internal.R.string.fingerprint_error_canceled)) } }
        }

        /** A recognised finger: the prompt succeeds with its own CryptoObject. */
        @JvmStatic
        fun recogniseFinger() = answer(shown) {
            it.callback.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(it.crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
        }

        /** The user dismisses the prompt. */
        @JvmStatic
        fun cancel() = answer(shown) { it.callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, text(com.android.internal.R.string.fingerprint_error_user_canceled)) }

        private fun text(id: Int) = Resources.getSystem().getString(id)

        private fun answer(prompt: Shown?, reply: (Shown) -> Unit) {
            checkNotNull(prompt) { "no biometric prompt is showing" }
            if (shown !== prompt) return
            shown = null
            prompt.executor.execute { reply(prompt) }
        }

        @Resetter
        @JvmStatic
        fun reset() {
            shown = null
        }
    }
}
