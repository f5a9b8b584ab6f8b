package com.melredor.android.feature.chat

import kotlin.ranges.coerceAtMost

/** The whole backoff rule, as a pure function. */
object ChatConnectionPlanner {
    const val POLL_INTERVAL_MS = 3_000L
    const val MAX_BACKOFF_MS = 15_000L

    /** A poll came back, so the connection is fine again: go back to the steady cadence. */
    fun connected(): ChatConnectionState = ChatConnectionState(
        online = true,
        nextPollDelayMs = POLL_INTERVAL_MS,
    )

    /**
     * A poll failed.
     *
     * Doubles only when the PREVIOUS state was also offline, capped at [MAX_BACKOFF_MS].
     */
    fun failed(previous: ChatConnectionState?, message: String): ChatConnectionState {
        // Doubles only from an offline state. A first failure, or one after being online, restarts
        // at 3,000. Repeated failures go 3,000, 6,000, 12,000, 15,000, then stay.
        val delay = if (previous != null && !previous.online) {
            previous.nextPollDelayMs
                .times(2)
                .coerceAtMost(MAX_BACKOFF_MS)
        } else {
            POLL_INTERVAL_MS
        }
        return ChatConnectionState(online = false, nextPollDelayMs = delay, lastError = message)
    }
}
