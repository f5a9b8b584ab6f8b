package com.melredor.android.core.offline

/**
 * Which writes may wait in [OfflineWriteQueue] while the device is offline. A write is named by
 * its repository and method, e.g. "profile.updateCurrentProfile"; the queue stores it under the
 * shorter operation name of its disposition. Every write not listed is refused.
 */
object OfflineWritePolicy {
    private val queued = mapOf(
        "profile.updateCurrentProfile" to
            OfflineWriteDisposition.QueuedForReplay("profile.update", OfflineWriteIdempotency.Idempotent),
        "profile.updateCurrentAvatar" to
            OfflineWriteDisposition.QueuedForReplay("profile.avatar", OfflineWriteIdempotency.Idempotent),
    )

    fun dispositionFor(writeKey: String): OfflineWriteDisposition =
        queued[writeKey] ?: OfflineWriteDisposition.Refused(refusalReason(writeKey))

    /** Vault writes carry encrypted secrets, which are never left waiting on the device. */
    fun refusalReason(writeKey: String): String =
        if (writeKey.startsWith("vault.")) {
            "You're offline. Vault changes are saved only while connected, so no secret is left waiting on this device."
        } else {
            "You're offline. This change can't be saved until you're back online."
        }
}
