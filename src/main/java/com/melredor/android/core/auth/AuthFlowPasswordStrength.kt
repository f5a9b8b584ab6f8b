/*
 * Pairs a password's tier with its unmet requirements; acceptable means tier Acceptable or Strong
 * and nothing missing.
 */
package com.melredor.android.core.auth

data class AuthFlowPasswordStrength(
    val tier: AuthFlowPasswordTier,
    val missingRequirements: Set<AuthFlowPasswordRequirement>,
) {
    val isAcceptable: Boolean = tier >= AuthFlowPasswordTier.Acceptable && missingRequirements.isEmpty()
}
