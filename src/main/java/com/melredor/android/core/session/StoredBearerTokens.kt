/*
 * Bearer token data; only accessToken is required, and the others default to null.
 */
package com.melredor.android.core.session

data class StoredBearerTokens(
    val accessToken: String,
    val refreshToken: String? = null,
    val expiresAtEpochSeconds: Long? = null,
    val deviceFingerprint: String? = null,
)
