/*
 * Models merge status as idle, working, merged or failed; only the failed state carries a message.
 */
package com.melredor.android.ui.legacyhygiene

internal sealed interface LegacyHygieneMergeProgress {
    data object Idle : LegacyHygieneMergeProgress

    data object Working : LegacyHygieneMergeProgress

    data object Merged : LegacyHygieneMergeProgress

    data class Failed(
        val message: String,
    ) : LegacyHygieneMergeProgress
}
