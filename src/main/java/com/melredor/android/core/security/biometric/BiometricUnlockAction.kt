/*
 * The next step an unlock decision can choose: prompt, fallback, or nothing.
 */
package com.melredor.android.core.security.biometric

enum class BiometricUnlockAction {
    LaunchPrompt,
    UseFallback,
    NoOp
}
