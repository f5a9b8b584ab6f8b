/*
 * States of biometric readiness, from Ready through hardware, enrolment, update and lockout
 * problems.
 */
package com.melredor.android.core.security.biometric

enum class BiometricAvailability {
    Ready,
    NoHardware,
    HardwareUnavailable,
    NotEnrolled,
    SecurityUpdateRequired,
    TemporaryLockout,
    PermanentLockout,
    Unknown
}
