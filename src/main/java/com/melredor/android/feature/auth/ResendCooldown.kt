package com.melredor.android.feature.auth

/**
 * Client-side throttle for resending a code: after [recordSent], another send is allowed only
 * once the window has elapsed.
 */
class ResendCooldown(
    private val windowSeconds: Long = DEFAULT_WINDOW_SECONDS,
    private val now: () -> Long = { System.nanoTime() / NANOS_PER_MILLI },
) {
    // Null until the first send, so a new instance allows a send at once.
    private var lastSentAt: Long? = null

    /** Whole seconds remaining before the next send is allowed (0 when one may be sent now). */
    fun remainingSeconds(): Long {
        val sentAt = lastSentAt ?: return 0
        val elapsedMillis = now() - sentAt
        val elapsedSeconds = elapsedMillis / MILLIS_PER_SECOND
        // Elapsed time truncates to whole seconds, so 29.9 s into a 30 s window still reports 1;
        // coerceIn keeps the result between 0 and the window if now() ever goes backwards.
        return (windowSeconds - elapsedSeconds).coerceIn(0, windowSeconds)
    }

    fun canSend(): Boolean = remainingSeconds() == 0L

    fun recordSent() {
        lastSentAt = now()
    }

    companion object {
        const val DEFAULT_WINDOW_SECONDS = 30L

        private const val MILLIS_PER_SECOND = 1_000L

        private const val NANOS_PER_MILLI = 1_000_000L
    }
}
