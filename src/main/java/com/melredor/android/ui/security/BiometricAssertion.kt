/*
 * Shows the system biometric prompt over the host activity and turns its outcome into a callback:
 * a success yields an OwnerPresenceAssertion stamped with the current time, while a prompt error
 * or a failed launch yields a reason string. The prompt needs a FragmentActivity, so any other
 * context is refused before a prompt is built.
 */
package com.melredor.android.ui.security

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melredor.android.core.alive.OwnerPresenceAssertion

/**
 * Confirms the owner is present through the OS biometric / device-credential prompt.
 * Calls [onProven] when the device confirms the owner, [onRefused] with a reason otherwise.
 */
fun assertOwnerPresence(
    context: Context,
    title: String,
    subtitle: String,
    onProven: (OwnerPresenceAssertion) -> Unit,
    onRefused: (String) -> Unit
) {
    val activity = context as? FragmentActivity
    if (activity == null) {
        onRefused("Cannot confirm it is you on this screen.")
        return
    }
    val prompt = BiometricPrompt(
        activity,
        ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onProven(OwnerPresenceAssertion(System.currentTimeMillis()))
            }

            // No override handles single failed attempts, so only terminal errors, including a
            // user cancel, reach onRefused.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onRefused(errString.toString())
            }
        }
    )
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .setDeviceCredentialAllowed(true)
        .build()
    // An exception thrown by authenticate becomes a refusal, and a fallback message is used when
    // the exception carries none.
    runCatching { prompt.authenticate(info) }.onFailure { onRefused(it.message ?: "Confirmation is unavailable on this device.") }
}
