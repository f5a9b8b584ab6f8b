/*
 * Kinds of authenticator a biometric prompt may allow: Class3Biometric or device credential.
 */
package com.melredor.android.core.security.biometric

enum class BiometricAuthenticator {
    Class3Biometric,
    DeviceCredential
}
