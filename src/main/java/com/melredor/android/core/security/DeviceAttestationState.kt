package com.melredor.android.core.security

/**
 * The backend's attestation verdict for this install, reduced to what the integrity gate acts on.
 */
enum class DeviceAttestationState {
    /** No verdict read yet. */
    Unknown,

    /** The backend holds no positive verdict, or the last one is too old to trust. */
    Unverified,

    /** A positive verdict. */
    Trusted,

    /** The backend flagged the device high-risk or blocked it. */
    HighRisk,
}
