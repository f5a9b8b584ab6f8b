/*
 * Holds everything needed to register this device: its id, name, encoded public key, fingerprint
 * and key algorithm, plus the register endpoint and its contract verification.
 */
package com.melredor.android.core.device

import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointSpec

data class DeviceRegistrationDraft(
    val deviceId: String,
    val deviceName: String,
    val devicePublicKeyB64: String,
    val publicKeyFingerprint: String,
    val keyAlgorithm: DeviceKeyAlgorithm,
    val endpoint: EndpointSpec,
    val contractVerification: ContractVerification,
)
