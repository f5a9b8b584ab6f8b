/*
 * Wraps a single non-null refresh token as a request payload.
 */
package com.melredor.android.feature.auth

data class LogoutRequest(
    val refreshToken: String,
)
