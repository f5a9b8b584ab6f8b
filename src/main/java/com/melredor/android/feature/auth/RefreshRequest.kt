/*
 * Request body carrying a single non-null refresh token.
 */
package com.melredor.android.feature.auth

data class RefreshRequest(val refreshToken: String)
