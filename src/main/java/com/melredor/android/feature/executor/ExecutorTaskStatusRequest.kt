package com.melredor.android.feature.executor

/** Body for moving a task through its lifecycle. */
internal data class ExecutorTaskStatusRequest(val status: String)
