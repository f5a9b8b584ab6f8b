/*
 * Outcome of checking a signup: ready, registration disabled, or failed validation carrying its
 * issues.
 */
package com.melredor.android.core.auth

sealed interface AuthFlowSignupDecision {
    object Ready : AuthFlowSignupDecision

    object RegistrationDisabled : AuthFlowSignupDecision

    data class ValidationFailed(
        val issues: List<AuthFlowValidationIssue>,
    ) : AuthFlowSignupDecision
}
