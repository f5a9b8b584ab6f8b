package com.melredor.android.ui.security

/**
 * The state the biometric / device-unlock card computes.
 */
internal enum class BiometricCardStatus { TravelMode, Enrolled, Unavailable, NotEnrolledOnDevice, VaultLocked, Offered }
