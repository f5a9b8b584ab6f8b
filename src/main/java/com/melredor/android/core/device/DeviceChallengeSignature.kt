/*
 * Carries the result of signing a challenge: the encoded signature, the device id, the algorithm
 * and the frame version.
 */
package com.melredor.android.core.device

data class DeviceChallengeSignature(
    val deviceId: String,
    val signatureB64: String,
    val signatureAlgorithm: String,
    val challengeFrameVersion: String,
)
