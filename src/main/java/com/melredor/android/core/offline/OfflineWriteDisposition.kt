package com.melredor.android.core.offline

/**
 * What [OfflineWritePolicy] decides for a write that cannot reach the server now.
 */
sealed interface OfflineWriteDisposition {
    /** Kept in [OfflineWriteQueue] under [operation] and replayed later. */
    data class QueuedForReplay(
        val operation: String,
        val idempotency: OfflineWriteIdempotency,
    ) : OfflineWriteDisposition

    /** Not kept on the device; [reason] tells the user why. */
    data class Refused(val reason: String) : OfflineWriteDisposition
}
