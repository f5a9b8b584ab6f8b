/*
 * Maps device DTOs to one of three attestation states and builds register requests from a
 * registration draft, cleaning up version strings on the way.
 */
package com.melredor.android.feature.devicetrust

import com.melredor.android.core.device.DeviceRegistrationDraft
import com.melredor.android.core.security.DeviceAttestationState

/** Backend DEVICE_TRUST явцыг Android-д гурван төлвөөр илэрхийлнэ. */
val DeviceTrustDto.attestationState: DeviceAttestationState
    get() = if (trustLevel == "HIGH_RISK" || status == "BLOCKED") {
        // This branch is tested first, so status BLOCKED with trustLevel TRUSTED still gives
        // HighRisk.
        DeviceAttestationState.HighRisk
    } else if (trustLevel == "TRUSTED") {
        DeviceAttestationState.Trusted
    } else {
        // Any other trustLevel, including null, lands here.
        DeviceAttestationState.Unverified
    }

/**
 * Versions are trimmed, blank becomes null, and length is capped at 100 or 50; e.g. osVersion "
 * 14 " becomes "14" and "   " becomes null.
 */
fun DeviceRegistrationDraft.toRegisterRequest(
    osVersion: String?,
    appVersion: String?,
): DeviceRegisterRequest = DeviceRegisterRequest(
    deviceName = deviceName,
    osVersion = osVersion?.trim()?.takeIf { it.isNotBlank() }?.take(100),
    appVersion = appVersion?.trim()?.takeIf { it.isNotBlank() }?.take(50),
    devicePublicKey = devicePublicKeyB64,
    deviceFingerprint = publicKeyFingerprint,
)
