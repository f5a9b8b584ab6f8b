package com.melredor.android.feature.security

/**
 * The guards security posture is measured over.
 */
enum class PostureFactor { Biometric, AppLock, Encryption, TwoFactor }
