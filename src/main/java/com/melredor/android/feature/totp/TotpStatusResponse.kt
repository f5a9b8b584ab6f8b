/*
 * The status reply; enrolled tells whether TOTP is already set up.
 */
package com.melredor.android.feature.totp

data class TotpStatusResponse(val enrolled: Boolean)
