package com.melredor.android.feature.emergency

/**
 * The break-glass request body. The owner is selected by [userId] or
 * [email]; [proof] answers the challenge's [nonce].
 */
data class BreakGlassRequest(
    val userId: String? = null,
    val email: String? = null,
    val nonce: String,
    val proof: String,
)
