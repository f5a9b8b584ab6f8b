/*
 * Copies a register request with the pair's first as nonce and second as token, or returns it
 * unchanged when the pair is null.
 */
package com.melredor.android.feature.devicetrust

internal fun DeviceRegisterRequest.withAttestation(attestation: Pair<String, String>?): DeviceRegisterRequest =
    if (attestation == null) this else copy(attestationToken = attestation.second, attestationNonce = attestation.first)
