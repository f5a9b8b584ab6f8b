/*
 * Lists device key algorithms, each with its wire name. There is one entry.
 */
package com.melredor.android.core.device

enum class DeviceKeyAlgorithm(
    val wireName: String,
) {
    EcdsaP256("ECDSA_P256"),
}
