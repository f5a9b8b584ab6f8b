/*
 * Google sign-in payload: a credential plus optional device fields that default to null.
 */
package com.melredor.android.feature.auth

data class GoogleSignInRequest(
    val credential: String,
    val deviceId: String? = null,
    val deviceName: String? = null,
    val devicePublicKey: String? = null,
    val deviceFingerprint: String? = null,
)
