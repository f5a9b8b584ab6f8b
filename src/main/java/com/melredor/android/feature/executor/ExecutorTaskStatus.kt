package com.melredor.android.feature.executor

/** Lifecycle states of an executor task. */
enum class ExecutorTaskStatus {
    /**
     * updateStatus sends the constant's name, so renaming a constant changes the value sent.
     */
    PENDING,
    IN_PROGRESS,
    DONE,
    ;

    /**
     * Case and surrounding spaces are ignored; null or unknown input becomes PENDING.
     */
    companion object { fun from(raw: String?) = entries.firstOrNull { it.name.equals(raw?.trim(), true) } ?: PENDING }
}
