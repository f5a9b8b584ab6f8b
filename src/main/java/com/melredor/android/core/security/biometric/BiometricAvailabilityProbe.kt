/*
 * Reports the current BiometricAvailability through one call, with implementations left open.
 */
package com.melredor.android.core.security.biometric

interface BiometricAvailabilityProbe {
    fun availability(): BiometricAvailability
}
