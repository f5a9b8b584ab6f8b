/*
 * Problems that validateExecutorDraft reports; an empty list means the draft passes.
 */
package com.melredor.android.core.continuity

enum class ExecutorDraftIssue {
    BlankExecutorName,
    InvalidExecutorEmail,
    ExecutorPhoneContainsPathSeparator,
    NegativeTimeLockDays,
}
