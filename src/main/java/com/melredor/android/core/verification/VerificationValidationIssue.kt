/*
 * Pairs one validation code with a message, and data class equality compares both.
 */
package com.melredor.android.core.verification

data class VerificationValidationIssue(
    val code: VerificationValidationCode,
    val message: String,
)
