package com.melredor.android.core.security.biometric

import com.melredor.android.core.crypto.VaultMasterKeyProvider

/**
 * Owner biometric quick-unlock wiring. The [BiometricUnlockPlanner] describes the full unlock
 * plan; this answers *which* path is actually usable right now and binds an unlocked DEK into
 * the vault master key through [setMasterKey].
 *
 * The sensor and the wrapped DEK only appear behind [BiometricAvailabilityProbe] and
 * [WrappedDekStore]; the master key is set through the function-typed [setMasterKey].
 */
class BiometricUnlockCoordinator(
    private val availabilityProbe: BiometricAvailabilityProbe,
    private val wrappedDekStore: WrappedDekStore,
    private val setMasterKey: (ByteArray) -> Unit = VaultMasterKeyProvider::setMasterKey,
    private val travelShieldActive: () -> Boolean = { false },
) {
    /**
     * Decides whether to OFFER the `BiometricPrompt` quick-unlock for this device.
     *
     * Offer iff: not travel shield, a wrapped DEK exists, AND the sensor is Ready.
     * Any missing prerequisite falls back to passphrase-only.
     */
    fun decide(): BiometricUnlockDecision {
        // Travel shield is checked first, so it overrides even a present wrapped DEK and a Ready
        // sensor.
        if (travelShieldActive()) {
            return BiometricUnlockDecision(
                offer = BiometricUnlockOffer.PassphraseOnly,
                reason = "Travel mode is on for this device; unlock with your master password.",
            )
        }
        // Checked before the probe, so the sensor is never queried when there is no DEK to unwrap.
        if (!wrappedDekStore.hasWrappedDek()) {
            return BiometricUnlockDecision(
                offer = BiometricUnlockOffer.PassphraseOnly,
                reason = "No Keystore-wrapped DEK on this device; unlock with your passphrase to enable it.",
            )
        }
        // Every availability other than Ready falls back, and the value is echoed in the reason
        // text.
        val availability = availabilityProbe.availability()
        return if (availability == BiometricAvailability.Ready) {
            BiometricUnlockDecision(
                offer = BiometricUnlockOffer.Offer,
                reason = "A wrapped DEK is present and the sensor is ready; offer biometric unlock.",
            )
        } else {
            BiometricUnlockDecision(
                offer = BiometricUnlockOffer.PassphraseOnly,
                reason = "Biometric sensor is not ready ($availability); unlock with your passphrase.",
            )
        }
    }

    /**
     * Completes a biometric unlock. [decryptedDek] is the unwrapped DEK, or null when the
     * biometric path did not release one. A 32-byte DEK is bound as the in-memory master key;
     * otherwise the caller falls back to the full passphrase path.
     */
    fun completeUnlock(decryptedDek: ByteArray?): BiometricUnlockOutcome {
        val dek = decryptedDek
        // Only an array of exactly 32 bytes is bound. A null, empty or, say, 16-byte array returns
        // FellBack and never calls setMasterKey.
        if (dek != null && dek.size == 32) {
            setMasterKey(dek)
            return BiometricUnlockOutcome.Unlocked
        }
        return BiometricUnlockOutcome.FellBack(
            reason = "Biometric unlock did not yield a valid DEK; unlock with your passphrase.",
        )
    }
}
