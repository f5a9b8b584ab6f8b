/*
 * Holds the words of a checked phrase and any issues found; it is valid only when there are no
 * issues.
 */
package com.melredor.android.core.auth

data class AuthFlowRecoveryPhraseValidation(
    val words: List<String>,
    val issues: List<AuthFlowValidationIssue>,
) {
    val isValid: Boolean = issues.isEmpty()
}
