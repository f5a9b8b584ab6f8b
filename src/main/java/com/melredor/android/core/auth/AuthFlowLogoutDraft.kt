/*
 * Holds a single flag recording whether logout was confirmed.
 */
package com.melredor.android.core.auth

data class AuthFlowLogoutDraft(
    val confirmed: Boolean,
)
