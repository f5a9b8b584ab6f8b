/*
 * Describes validation problems for a reminder update, with one subtype for an out-of-range
 * cadence.
 */
package com.melredor.android.core.vault

sealed class VaultReviewReminderValidationIssue {
    data class CadenceOutOfRange(
        val minimumDays: Int,
        val maximumDays: Int,
        val actualDays: Int,
    ) : VaultReviewReminderValidationIssue()
}
