package com.melredor.android.feature.chat

/** What the connection indicator reads. */
data class ChatConnectionState(
    val online: Boolean = true,
    val nextPollDelayMs: Long = ChatConnectionPlanner.POLL_INTERVAL_MS,
    val lastError: String? = null,
) {
    /** The delay rounded up to whole seconds. */
    val nextPollDelaySeconds: Int get() = ((nextPollDelayMs + 999) / 1000).toInt()
}
