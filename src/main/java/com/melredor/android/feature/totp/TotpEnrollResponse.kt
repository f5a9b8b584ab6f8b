/*
 * Carries the shared secret and otpauth URI that enrollment returns.
 */
package com.melredor.android.feature.totp

data class TotpEnrollResponse(val secret: String, val otpauthUri: String)
