/*
 * Holds one alive-check notification's state, rejects invalid ids, and works out whether the
 * notification can still be acknowledged.
 */
package com.melredor.android.core.alive

data class AliveCheckEventState(
    val id: Long,
    val status: AliveCheckEventStatus,
    val acknowledgeable: Boolean,
    val responseReceived: Boolean,
    val sentAt: String? = null,
    val responseAt: String? = null,
    val expiresAt: String? = null,
) {
    init {
        // A zero or negative id throws IllegalArgumentException at construction.
        require(id > 0) { "Alive-check notification id must be positive." }
    }

    /**
     * True only when the event is acknowledgeable, still Sent and has no response, so Responded or
     * Expired events give false.
     */
    val canAcknowledge: Boolean
        get() = acknowledgeable && status == AliveCheckEventStatus.Sent && !responseReceived
}
