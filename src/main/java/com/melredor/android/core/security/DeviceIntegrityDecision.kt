package com.melredor.android.core.security

/**
 * A gate decision: what the flow does, the attestation state it acted on, and a
 * one-line owner-facing [reason].
 */
data class DeviceIntegrityDecision(
    val requirement: IntegrityRequirement,
    val effectiveAttestation: DeviceAttestationState,
    val reason: String,
) {
    /**
     * Constructing with an empty or whitespace-only reason throws IllegalArgumentException.
     */
    init {
        require(reason.isNotBlank()) { "A device-integrity decision must say why." }
    }
}
