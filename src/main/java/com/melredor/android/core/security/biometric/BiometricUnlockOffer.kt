/*
 * Two outcomes: offer biometric quick-unlock, or require the passphrase instead.
 */
package com.melredor.android.core.security.biometric

enum class BiometricUnlockOffer { Offer, PassphraseOnly }
