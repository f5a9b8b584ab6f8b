/*
 * Lists the rules a fixture requirement can demand, covering secret handling, randomness, round
 * trips, failure checks, legacy decryption, redaction and local-only codes.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixtureGuardrail {
    NoPlaintextSecrets,
    NoDeterministicRandomness,
    CrossSurfaceRoundTripRequired,
    TamperFailureRequired,
    WrongKeyFailureRequired,
    BackendStoresCiphertextOnly,
    AndroidNeverUploadsPlaintextVaultKey,
    ReadOnlyLegacyDecrypt,
    RedactionRequired,
    RealReferenceGeneratedVectorRequired,
    NoLocalhostOrEnvironmentValues,
    TransferCodeLocalOnly,
    ReleaseCodeLocalOnly
}
