package com.melredor.android.core.security

import com.melredor.android.feature.security.IntegrityLevel

/**
 * What [DeviceIntegrityPolicy.evaluate] decides on: the flow, the attestation with its age in
 * minutes (null when unknown), and the local root/tamper heuristics, which the transport does not
 * read and leaves at [IntegrityLevel.OK].
 */
data class DeviceIntegrityContext(
    val flow: IntegritySensitiveFlow,
    val attestation: DeviceAttestationState,
    val verdictAgeMinutes: Long? = null,
    val localSignals: IntegrityLevel = IntegrityLevel.OK,
)
