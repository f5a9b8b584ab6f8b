package com.melredor.android.feature.lifecheck

import com.melredor.android.core.offline.OfflineWriteEntry
import com.melredor.android.core.offline.OfflineWriteIdempotency
import com.melredor.android.core.offline.OfflineWriteQueue

/**
 * Pending-record holder for the Alive-Check "I'm alive" ack. The acknowledge is
 * NON-idempotent, so when it cannot be delivered now it is recorded as
 * **pending** — never as a `responseReceived`/"alive" confirmation. It is kept
 * in the offline write queue under a distinct operation so it surfaces as an
 * explicit "not yet sent" state; cleared via [clear].
 */
class AliveCheckInLedger(private val queue: OfflineWriteQueue) {

    /** The current unsent alive ack, or null when none is pending. */
    fun unsent(): OfflineWriteEntry? =
        queue.list().lastOrNull { it.operation == OPERATION }

    /** Record a pending alive ack (replacing any earlier one). */
    fun recordUnsent(attemptedAtEpochMs: Long, reason: String): OfflineWriteEntry? {
        // Clearing first leaves at most one pending ack in the queue.
        clear()
        return queue.enqueue(
            operation = OPERATION,
            payloadJson = "{\"attemptedAt\":$attemptedAtEpochMs,\"reason\":${jsonString(reason)}}",
            idempotency = OfflineWriteIdempotency.NonIdempotent,
        )
    }

    /** Remove any unsent alive ack. */
    fun clear() {
        // Every matching entry is removed, not just the latest one.
        queue.list().filter { it.operation == OPERATION }.forEach { queue.remove(it.id) }
    }

    /**
     * Backslashes are escaped first so the ones added for quotes are not doubled. Newlines become
     * spaces.
     */
    private fun jsonString(value: String): String =
        "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ") + "\""

    companion object {
        const val OPERATION = "alive.confirm"
    }
}
