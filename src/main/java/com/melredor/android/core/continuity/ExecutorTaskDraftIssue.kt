/*
 * Problems that validateExecutorTaskDraft reports, including length limits on title and category.
 */
package com.melredor.android.core.continuity

enum class ExecutorTaskDraftIssue {
    BlankTitle,
    TitleTooLong,
    CategoryTooLong,
    DueDateContainsPathSeparator,
}
