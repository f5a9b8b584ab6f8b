/*
 * Outcomes a biometric prompt can end with, keeping temporary and permanent lockout apart.
 */
package com.melredor.android.core.security.biometric

enum class BiometricPromptResult {
    Success,
    Cancelled,
    Failed,
    TemporaryLockout,
    PermanentLockout
}
