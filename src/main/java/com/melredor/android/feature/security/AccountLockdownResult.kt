/*
 * Lockdown reply; status and message are nullable, defaulting to null.
 */
package com.melredor.android.feature.security

data class AccountLockdownResult(
    val status: String? = null,
    val message: String? = null,
)
