package com.melredor.android.feature.emergency

/**
 * The challenge's returned fields; [expiresAt] defaults to null when absent.
 */
data class BreakGlassChallenge(
    val nonce: String,
    val expiresAt: String? = null,
)
