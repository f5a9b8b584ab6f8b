/*
 * Models the TOTP screen: loading, ready with an enrollment flag, enrolling with its secret, or
 * error, with optional feedback messages.
 */
package com.melredor.android.feature.totp

sealed interface TotpState {
    object Loading : TotpState
    data class Ready(val enrolled: Boolean, val message: String? = null) : TotpState
    data class Enrolling(
        val secret: String,
        val otpauthUri: String,
        val message: String? = null,
    ) : TotpState
    data class Error(val message: String) : TotpState
}
