/*
 * Pairs a snapshot with the issues found; any issue makes isAllowed false.
 */
package com.melredor.android.core.verification

data class VerificationActionResult(
    val snapshot: VerificationSnapshot,
    val issues: List<VerificationStateIssue> = emptyList(),
) {
    val isAllowed: Boolean get() = issues.isEmpty()
}
