/*
 * Outcome of replaying one queued write, tied to the entry's queue id: submitted with a value,
 * skipped with a reason, or failed with a message and error category.
 */
package com.melredor.android.core.offline

import com.melredor.android.core.network.ErrorCategory

sealed interface OfflineWriteReplayResult<out T> {
    data class Submitted<T>(
        val queueId: String,
        val value: T,
    ) : OfflineWriteReplayResult<T>

    data class Skipped(
        val queueId: String,
        val reason: String,
    ) : OfflineWriteReplayResult<Nothing>

    data class Failed(
        val queueId: String,
        val message: String,
        val category: ErrorCategory,
    ) : OfflineWriteReplayResult<Nothing>
}
