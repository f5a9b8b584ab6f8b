package com.melredor.android.core.offline

import com.melredor.android.core.network.ApiResult

/**
 * Replays the queued entries of [replayableOperations] through [execute]. An entry that goes
 * through is removed from the queue; a failed one stays for the next replay. NonIdempotent
 * entries are skipped, never replayed blindly. Entries of other operations are left alone.
 */
class OfflineWriteEngine<T>(
    private val queue: OfflineWriteQueue,
    private val execute: OfflineWriteExecutor<T>,
    private val replayableOperations: Set<String>,
) {
    fun replayEligible(): List<OfflineWriteReplayResult<T>> =
        queue.list()
            .filter { it.operation in replayableOperations }
            .map { entry ->
                if (entry.idempotency == OfflineWriteIdempotency.NonIdempotent) {
                    OfflineWriteReplayResult.Skipped(entry.id, "Not replayed: this write must not be sent twice")
                } else {
                    when (val result = execute.execute(entry)) {
                        is ApiResult.Success -> {
                            queue.remove(entry.id)
                            OfflineWriteReplayResult.Submitted(entry.id, result.value)
                        }
                        is ApiResult.Failure ->
                            OfflineWriteReplayResult.Failed(entry.id, result.message, result.category)
                    }
                }
            }
}
