package com.melredor.android.feature.executor

/** Lifecycle states of an executor task. */
internal enum class ExecutorTaskStatus {
    /**
     * updateStatus sends the constant's name, so renaming a constant changes the value sent.
     */
    PENDING,
    IN_PROGRESS,
    DONE,
}
