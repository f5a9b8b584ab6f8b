package com.melredor.android.core.device

import kotlin.text.Charsets

object DeviceChallengeFrame {
    const val Version: String = "melredor-device-challenge-v1"
    private const val MaxChallengeBytes = 8 * 1024

    fun payload(
        deviceId: String,
        challenge: ByteArray,
    ): ByteArray {
        requireValidChallenge(challenge)
        // Length prefixes keep the fields apart even if deviceId holds newlines. For example, id
        // "abc" with a 4-byte challenge gives "melredor-device-challenge-v1\n3\nabc\n4\n" followed
        // by the bytes.
        val header = "$Version\n${deviceId.length}\n$deviceId\n${challenge.size}\n"
            .toByteArray(Charsets.UTF_8)
        return header + challenge
    }

    /**
     * Throws IllegalArgumentException for an empty challenge or one over 8192 bytes.
     */
    fun requireValidChallenge(challenge: ByteArray) {
        require(challenge.isNotEmpty()) { "MelreDor device challenge must not be empty" }
        require(challenge.size <= MaxChallengeBytes) { "MelreDor device challenge is too large" }
    }
}
