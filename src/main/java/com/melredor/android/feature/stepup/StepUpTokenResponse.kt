/*
 * Step-up endpoint response holding the token, its lifetime in seconds and an optional message.
 */
package com.melredor.android.feature.stepup

data class StepUpTokenResponse(
    val stepUpToken: String,
    val expiresInSeconds: Int,
    val message: String? = null
)
