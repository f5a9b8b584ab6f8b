/*
 * Task states, mapped one-to-one to upper-case wire names by executorTaskStatusWireName.
 */
package com.melredor.android.core.continuity

enum class ExecutorTaskStatus {
    Pending,
    InProgress,
    Done,
}
